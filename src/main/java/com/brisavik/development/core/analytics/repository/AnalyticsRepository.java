/*
 * Repository contract for Analytics records that adds, on top of the generic repository
 * operations, an increment that adds an item's amount to a stored record.
 */
package com.brisavik.development.core.analytics.repository;

import com.brisavik.development.core.analytics.model.Analytics;
import com.brisavik.development.core.repository.AbstractRepository;

import java.sql.SQLException;

import javax.naming.NamingException;

public interface AnalyticsRepository extends AbstractRepository<Analytics> {

	void increment(Analytics item) throws ClassNotFoundException, SQLException, NamingException;
	
}
