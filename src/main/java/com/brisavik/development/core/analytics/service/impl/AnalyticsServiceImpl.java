/*
 * Service for analytics records. It builds its own AnalyticsRepositoryImpl from the database
 * manager, table name and logger, and hands it to the shared base service. It also keeps a typed
 * reference to that repository for increment calls, which turn driver-lookup, SQL and naming
 * failures into XDevServiceException.
 */
package com.brisavik.development.core.analytics.service.impl;

import com.brisavik.development.core.analytics.model.Analytics;
import com.brisavik.development.core.analytics.repository.AnalyticsRepository;
import com.brisavik.development.core.analytics.repository.impl.AnalyticsRepositoryImpl;
import com.brisavik.development.core.analytics.service.AnalyticsService;
import com.brisavik.development.core.db.DatabaseManager;
import com.brisavik.development.core.exception.XDevServiceException;
import com.brisavik.development.core.logger.Logger;
import com.brisavik.development.core.service.impl.AbstractServiceImpl;

import java.sql.SQLException;

import javax.naming.NamingException;

public class AnalyticsServiceImpl extends AbstractServiceImpl<Analytics> implements AnalyticsService{

	private final AnalyticsRepository repository;
	
	public AnalyticsServiceImpl(DatabaseManager databaseManager, String tablename, Logger logger) {
		super(new AnalyticsRepositoryImpl(databaseManager, tablename, logger));
		
		// The base class holds the repository under its generic type, and this cast gives back the
		// increment method for later calls.
		repository = (AnalyticsRepository) getRepository();
	}

	@Override
	public void increment(Analytics item) throws XDevServiceException {
		try {
			repository.increment(item);
		} catch(ClassNotFoundException | SQLException | NamingException e) {
			// Only the message of the caught exception is passed on to the service exception.
			throw new XDevServiceException(e.getMessage());
		}
	}	
	

}
