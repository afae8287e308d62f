package com.brisavik.development.core.analytics.manager;

import com.brisavik.development.core.analytics.model.Analytics;
import com.brisavik.development.core.analytics.service.AnalyticsService;
import com.brisavik.development.core.analytics.service.impl.AnalyticsServiceImpl;
import com.brisavik.development.core.commons.model.enums.Hits;
import com.brisavik.development.core.db.DatabaseManager;
import com.brisavik.development.core.db.impl.DatabaseManagerImpl;
import com.brisavik.development.core.exception.XDevServiceException;
import com.brisavik.development.core.logger.Logger;
import com.brisavik.development.core.logger.XDevLogger;
import com.brisavik.development.core.tools.Util;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import javax.naming.NamingException;

public class AnalyticsManager {

	private static AnalyticsManager instance;
	
	private final Logger logger;
	private final AnalyticsService analyticsService;
	private final String tablePrefix;

	/**
	 * Initializes AnalyticsService based on provided datasource name
	 * @param datasource database name to use
	 * @param logDirectory directory to put logs to
	 * @param tablePrefix table prefix to use
	 */
	public AnalyticsManager(String datasource, String logDirectory, String tablePrefix) {

		if (datasource == null || logDirectory == null) throw new IllegalArgumentException("cannot have null datasource or logDirectory.");
		
		this.tablePrefix = tablePrefix;

		try
		{
			DatabaseManager databaseManager = new DatabaseManagerImpl(datasource);
			this.logger = new XDevLogger(logDirectory);
			this.analyticsService = new AnalyticsServiceImpl(databaseManager, "", logger);
		}
		catch (IllegalArgumentException | NamingException | SQLException e) {

			throw new IllegalStateException("cannot initialize datasource");
		}
		instance = this;
	}

	/**
	 * Initializes AnalyticsService based on provided dependencies
	 * @param databaseManager DatabaseManager object
	 * @param logger Logger object
	 * @param tablePrefix table name prefix to use
	 */
	public AnalyticsManager(DatabaseManager databaseManager, Logger logger, String tablePrefix) {
		
		this.logger = logger;
		this.analyticsService = new AnalyticsServiceImpl(databaseManager, "", this.logger);
		this.tablePrefix = tablePrefix;

		instance = this;
	}

	public static AnalyticsManager getInstance() {

		if (instance == null) throw new IllegalStateException("dependecies were not correctly initialized");
		return instance;
	}

	/**
	 * List pageable analytics from provided table name and some filters
	 * @param item contains filters
	 * @param tablename name of the table to query from (without prefix)
	 * @return list of Annlytics
	 * @throws XDevServiceException
	 */
	public synchronized List<Analytics> list(Analytics item, String tablename) throws XDevServiceException
	{
		this.analyticsService.setTableName(tablePrefix == null ? tablename : tablePrefix + "_" + tablename);
		return (List<Analytics>) this.analyticsService.list(item);
	}

	/**
	 * queries the database with provided query
	 * @param query complete query
	 * @return results of the query as list of Analytics
	 * @throws XDevServiceException
	 */
	public List<Analytics> list(String query) throws XDevServiceException
	{
		return (List<Analytics>) this.analyticsService.list(query);
	}

	/**
	 * Creates analytics item in specified table
	 * @param item object to be created
	 * @param tableName table name to create the object to
	 * @throws XDevServiceException
	 */
	public synchronized void create(Analytics item, String tableName) throws XDevServiceException
	{
		this.analyticsService.setTableName(tablePrefix == null ? tableName : tablePrefix + "_" + tableName);
		this.analyticsService.upsert(item);
	}

	/**
	 * Creates analytics item in specified table
	 * @param item object to be created
	 * @param tableName table name to create the object to
	 * @throws XDevServiceException
	 */
	public synchronized void create(Analytics item, Hits tableName) throws XDevServiceException
	{
		this.analyticsService.setTableName(getTableName(tableName));
		this.analyticsService.upsert(item);
	}

	/**
	 * Creates daily analytics record
	 * @param type label of the new analytics record
	 * @param amount value of the new analytics record
	 * @throws XDevServiceException
	 */
	public void createDaily(String type, BigDecimal amount) throws XDevServiceException
	{
		Analytics item = new Analytics(Util.getCurrentHitsDate(Hits.DAILY), type, amount);
		this.create(item, Hits.DAILY);
	}

	/**
	 * Creates weekly of month analytics record
	 * @param type label of the new analytics record
	 * @param amount value of the new analytics record
	 * @throws XDevServiceException
	 */
	public void createWeekOfMonth(String type, BigDecimal amount) throws XDevServiceException
	{
		Analytics item = new Analytics(Util.getCurrentHitsDate(Hits.WEEK_OF_MONTH), type, amount);
		this.create(item, Hits.WEEKLY);
	}
	
	/**
	 * Creates weekly of year analytics record
	 * @param type label of the new analytics record
	 * @param amount value of the new analytics record
	 * @throws XDevServiceException
	 */
	public void createWeekOfYear(String type, BigDecimal amount) throws XDevServiceException
	{
		Analytics item = new Analytics(Util.getCurrentHitsDate(Hits.WEEK_OF_YEAR), type, amount);
		this.create(item, Hits.WEEKLY);
	}
	
	/**
	 * Creates monthly analytics record
	 * @param type label of the new analytics record
	 * @param amount value of the new analytics record
	 * @throws XDevServiceException
	 */
	public void createMonthly(String type, BigDecimal amount) throws XDevServiceException
	{
		Analytics item = new Analytics(Util.getCurrentHitsDate(Hits.MONTHLY), type, amount);
		this.create(item, Hits.MONTHLY);
	}

	/**
	 * Increments a record else creates with default values as provided
	 * @param item record to be created (not incremented)
	 * @param tableName name of the table to increment into
	 * @throws XDevServiceException
	 */
	public synchronized void increment(Analytics item, Hits tableName) throws XDevServiceException
	{
		this.analyticsService.setTableName(getTableName(tableName));
		this.analyticsService.increment(item);
	}

	/**
	 * Increments a daily record else creates with default values as provided
	 * @param type label of the new record (not incremented)
	 * @param amount value of the new record (not incremented)
	 * @throws XDevServiceException
	 */
	public void incrementDaily(String type, BigDecimal amount) throws XDevServiceException
	{
		Analytics item = new Analytics(Util.getCurrentHitsDate(Hits.DAILY), type, amount);
		this.increment(item, Hits.DAILY);
	}

	/**
	 * Increments a weekly of month record else creates with default values as provided
	 * @param type label of the new record (not incremented)
	 * @param amount value of the new record (not incremented)
	 * @throws XDevServiceException
	 */
	public void incrementWeekOfMonth(String type, BigDecimal amount) throws XDevServiceException
	{
		Analytics item = new Analytics(Util.getCurrentHitsDate(Hits.WEEK_OF_MONTH), type, amount);
		this.increment(item, Hits.WEEKLY);
	}
	
	/**
	 * Increments a weekly of year record else creates with default values as provided
	 * @param type label of the new record (not incremented)
	 * @param amount value of the new record (not incremented)
	 * @throws XDevServiceException
	 */
	public void incrementWeekOfYear(String type, BigDecimal amount) throws XDevServiceException
	{
		Analytics item = new Analytics(Util.getCurrentHitsDate(Hits.WEEK_OF_YEAR), type, amount);
		this.increment(item, Hits.WEEKLY);
	}
	
	/**
	 * Increments a monthly record else creates with default values as provided
	 * @param type label of the new record (not incremented)
	 * @param amount value of the new record (not incremented)
	 * @throws XDevServiceException
	 */
	public void incrementMonthly(String type, BigDecimal amount) throws XDevServiceException
	{
		Analytics item = new Analytics(Util.getCurrentHitsDate(Hits.MONTHLY), type, amount);
		this.increment(item, Hits.MONTHLY);
	}

	/**
	 * gets the table name
	 * @param tablename
	 * @return tablePrefix_tablename if tablePrefix is set, tablename if null
	 */
	private String getTableName(Hits tablename)
	{
		return tablePrefix == null ? tablename.getValue() : tablePrefix + "_" + tablename.getValue();
	}
	
}
