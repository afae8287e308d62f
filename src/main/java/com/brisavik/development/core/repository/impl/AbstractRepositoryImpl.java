/*
 * A base repository for a model type C that runs SQL through a DatabaseManager and optional
 * logger. The constructors, setDataSource, initialize and setDbManager choose where connections
 * come from, and one must leave dbManager set before any query runs. Each string-query method
 * hands its text and tableName to Util.replace with the #TABLENAME# marker, borrows a connection
 * from getConnection, prepares the statement, logs it through sql(), executes it and closes the
 * resources in a finally block. The single-item create, update and delete wrap the item in a
 * one-element list and pass it to the list overload, and find takes the first result of
 * list(item).
 */
package com.brisavik.development.core.repository.impl;

import com.brisavik.development.core.commons.ProjectProperties;
import com.brisavik.development.core.db.DatabaseManager;
import com.brisavik.development.core.db.impl.DatabaseManagerImpl;
import com.brisavik.development.core.logger.Logger;
import com.brisavik.development.core.logger.XDevDefaultLogger;
import com.brisavik.development.core.repository.AbstractRepository;
import com.brisavik.development.core.tools.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.NamingException;

/**
 * The model-based hooks (list(C), list(String), insert, count(C), upsert(C) and the list overloads
 * of create, update and delete) return null, zero or do nothing here, so they take effect only
 * when a subclass overrides them.
 */
public abstract class AbstractRepositoryImpl<C> implements AbstractRepository<C> {

	/**
	 * Final, and null when the instance comes from the (dbManager, logger, tableName) constructor.
	 */
	protected final Class<C> modelClass;
	/**
	 * Source of every connection; getConnection dereferences it, so it must be set before any
	 * query method runs.
	 */
	private DatabaseManager dbManager;
	/**
	 * May stay null, because several constructors create a logger only when ProjectProperties is
	 * initialized; every logging helper below checks for null first.
	 */
	private Logger logger;
	/**
	 * Final, so setDataSource replaces dbManager but leaves this value as the constructor set it;
	 * null for every constructor that takes a DatabaseManager.
	 */
	protected final String dataSource;
	/**
	 * The value passed to Util.replace with the #TABLENAME# marker in the string-query methods; it
	 * can be changed later through setTableName.
	 */
	protected String tableName;
	/**
	 * This field and driverName are read only by initialize.
	 */
	private String connectString;
	private String driverName;

	/**
	 * Leaves modelClass and dataSource null and keeps the given logger as is.
	 */
	public AbstractRepositoryImpl(DatabaseManager dbManager, Logger logger, String tableName) {
		this.modelClass = null;
		this.dataSource = null;
		this.dbManager = dbManager;
		this.logger = logger;
		this.tableName = tableName;		
	}

	/**
	 * A null or empty dataSource leaves dbManager null, so a manager must be supplied later
	 * through setDataSource, setDbManager or initialize; failures from DatabaseManagerImpl become
	 * an unchecked IllegalStateException that carries only the message.
	 */
	public AbstractRepositoryImpl(Class<C> modelClass, String dataSource) {
		if (dataSource != null && !dataSource.equals("")) {
			try {
				dbManager = new DatabaseManagerImpl(dataSource);
			} catch (IllegalArgumentException | NamingException | SQLException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}

		this.modelClass = modelClass;
		this.dataSource = dataSource;
		if (ProjectProperties.isInitialized()) {
			this.logger = new XDevDefaultLogger();
		}
	}

	/**
	 * Rejects a null manager at once rather than failing on the first query.
	 */
	public AbstractRepositoryImpl(Class<C> modelClass, DatabaseManager dbManager) {
		if (dbManager == null) {
			throw new IllegalArgumentException("cannot initialize with an invalid state database manager");
		}

		this.modelClass = modelClass;
		this.dbManager = dbManager;
		this.dataSource = null;
		if (ProjectProperties.isInitialized()) {
			this.logger = new XDevDefaultLogger();
		}
	}

	/**
	 * Both names are checked for null and empty before the manager is built, and the manager's
	 * checked exceptions pass to the caller unchanged.
	 */
	public AbstractRepositoryImpl(Class<C> modelClass, String dataSource, String tableName) throws IllegalArgumentException, NamingException, SQLException {
		if (tableName == null || tableName.equals("")) {
			throw new IllegalArgumentException("tableName cannot be null!");
		}
		if (dataSource == null || dataSource.equals("")) {
			throw new IllegalArgumentException("cannot initialize with null datasource");
		}

		this.modelClass = modelClass;
		this.dataSource = dataSource;
		this.tableName = tableName;
		this.dbManager = new DatabaseManagerImpl(dataSource);
		if (ProjectProperties.isInitialized()) {
			this.logger = new XDevDefaultLogger();
		}
	}

	/**
	 * No argument is checked, and tableName stays null.
	 */
	public AbstractRepositoryImpl(Class<C> modelClass, DatabaseManager dbManager, Logger logger) {
		this.modelClass = modelClass;
		this.dbManager = dbManager;
		this.logger = logger;
		this.dataSource = null;
		
	}

	public AbstractRepositoryImpl(Class<C> modelClass, String tableName, DatabaseManager dManager) {
        this.modelClass = modelClass;
        this.tableName = tableName;
        this.dbManager = dManager;
        this.dataSource = null;
             
		if (ProjectProperties.isInitialized()) {
			this.logger = new XDevDefaultLogger();
		}
    }

	/**
	 * Only a null tableName is rejected; an empty one is accepted, and dataSource goes to
	 * DatabaseManagerImpl without a check.
	 */
	public AbstractRepositoryImpl(Class<C> modelClass, Logger logger, String dataSource, String tableName)
			throws IllegalArgumentException, NamingException, SQLException {
		if (tableName == null) {
			throw new IllegalArgumentException("tableName cannot be null!");
		}

		this.modelClass = modelClass;
		this.logger = logger;
		this.dataSource = dataSource;
		this.tableName = tableName;
		this.dbManager = new DatabaseManagerImpl(dataSource);
	}
	
	/**
	 * Uses the given logger as is, even when it is null.
	 */
	public AbstractRepositoryImpl(Class<C> modelClass, String tableName, DatabaseManager dManager, Logger logger){
        if(tableName == null){
            throw new IllegalArgumentException("tableName cannot be null!");
        }
        
        this.modelClass = modelClass;
        this.tableName = tableName;
        this.dbManager = dManager;
        this.logger = logger;
        this.dataSource = null;
    }
	
	/**
	 * Example: if list(item) returns [a, b], the result is a; a null or empty list gives null.
	 */
	@Override
	public C find(C item) throws ClassNotFoundException, SQLException, NamingException {
		C model = null;
		List<C> items = (List<C>) list(item);
		
		if (items != null && items.size() > 0) {
			model = items.get(0);
		}
		
		return model;
	}

	@Override
	public Collection<C> list() throws ClassNotFoundException, SQLException, NamingException {
		// Typing the null as C makes the call resolve to list(C); a bare list(null) would match
		// both list(C) and list(String).
		C item = null;
		return list(item);
	}

	/**
	 * Returns null here, so find and list() give null unless a subclass overrides this.
	 */
	@Override
	public Collection<C> list(C item) throws ClassNotFoundException, SQLException, NamingException {
		return null;
	}

	@Override
	public Collection<C> list(String query) throws ClassNotFoundException, SQLException, NamingException {
		return null;
	}

	@Override
	public void create(C item) throws ClassNotFoundException, SQLException, NamingException {
		// The list overload called here does nothing in this class.
		List<C> items = new ArrayList<C>();
		items.add(item);
		create(items);
	}

	@Override
	public void create(List<C> items) throws ClassNotFoundException, SQLException, NamingException {}

	@Override
	public void create(String query) throws ClassNotFoundException, SQLException, NamingException {
		Connection cn = null;
		PreparedStatement ps = null;

		StringBuilder sql = new StringBuilder(Util.replace(query, "#TABLENAME#", tableName));

		// The finally block releases the connection even when prepare or execute throws, and the
		// SQLException still reaches the caller.
		try {
			cn = getConnection();
			ps = cn.prepareStatement(sql.toString());

			// Logs the statement's toString text, whose content depends on the JDBC driver.
			sql(ps.toString());

			ps.executeUpdate();

		} finally {
			close(cn, ps);
		}
	}

	@Override
	public C insert(C item) throws ClassNotFoundException, SQLException, NamingException {
		return null;
	}

	@Override
	public C insert(String query) throws ClassNotFoundException, SQLException, NamingException {
		return null;
	}

	@Override
	public void update(C item) throws ClassNotFoundException, SQLException, NamingException {
		List<C> items = new ArrayList<C>();
		items.add(item);
		update(items);
	}

	@Override
	public void update(List<C> items) throws ClassNotFoundException, SQLException, NamingException {}

	/**
	 * Returns 0 here, whatever the item.
	 */
	@Override
	public Integer updateWithResult(C item) throws ClassNotFoundException, SQLException, NamingException {
		return 0;
	}

	@Override
	public void update(String query) throws ClassNotFoundException, SQLException, NamingException {
		Connection cn = null;
		PreparedStatement ps = null;
		StringBuilder sql = new StringBuilder(Util.replace(query, "#TABLENAME#", tableName));

		try {
			cn = getConnection();
			ps = cn.prepareStatement(sql.toString());

			sql(ps.toString());

			ps.executeUpdate();

		} finally {
			close(cn, ps);
		}
	}

	@Override
	public Integer updateWithResult(String query) throws ClassNotFoundException, SQLException, NamingException {
		Connection cn = null;
		PreparedStatement ps = null;

		StringBuilder sql = new StringBuilder(Util.replace(query, "#TABLENAME#", tableName));

		Integer result = 0;

		try {
			cn = getConnection();
			ps = cn.prepareStatement(sql.toString());

			sql(ps.toString());

			// executeUpdate gives the affected row count, so an update touching 3 rows returns 3;
			// an exception propagates instead of returning 0.
			result = ps.executeUpdate();
		} finally {
			close(cn, ps);
		}

		return result;
	}

	@Override
	public void delete(C item) throws ClassNotFoundException, SQLException, NamingException {
		List<C> items = new ArrayList<C>();
		items.add(item);
		delete(items);		
	}

	@Override
	public void delete(List<C> items) throws ClassNotFoundException, SQLException, NamingException {}

	@Override
	public void delete(String query) throws ClassNotFoundException, SQLException, NamingException {
		Connection cn = null;
		PreparedStatement ps = null;
		StringBuilder sql = new StringBuilder(Util.replace(query, "#TABLENAME#", tableName));

		try {
			cn = getConnection();
			ps = cn.prepareStatement(sql.toString());

			sql(ps.toString());

			ps.executeUpdate();

		} finally {
			close(cn, ps);
		}
	}

	@Override
	public void upsert(C item) throws ClassNotFoundException, SQLException, NamingException {}

	@Override
	public void upsert(String query) throws ClassNotFoundException, SQLException, NamingException {
		Connection cn = null;
		PreparedStatement ps = null;

		StringBuilder sql = new StringBuilder(Util.replace(query, "#TABLENAME#", tableName));

		try {
			cn = getConnection();
			ps = cn.prepareStatement(sql.toString());

			sql(ps.toString());

			ps.executeUpdate();

		} finally {
			close(cn, ps);
		}
	}

	/**
	 * Returns null here.
	 */
	@Override
	public Integer count(C item) throws ClassNotFoundException, SQLException, NamingException {
		return null;
	}

	@Override
	public Integer count(String query) throws ClassNotFoundException, SQLException, NamingException {
		// Stays null when the query yields no row.
		Integer count = null;

		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder(Util.replace(query, "#TABLENAME#", tableName));

		try {
			cn = getConnection();
			ps = cn.prepareStatement(sql.toString());

			sql(ps.toString());

			rs = ps.executeQuery();
			if (rs.next()) {
				// Reads column 1 of the first row only; for example, a SELECT COUNT(*) whose
				// single value is 42 returns 42.
				count = rs.getInt(1);
			}
		} finally {
			close(cn, ps);
		}

		return count;
	}

	@Override
	public Boolean build(String query) throws ClassNotFoundException, SQLException, NamingException {
		boolean success = false;
		Connection cn = null;
		PreparedStatement ps = null;

		// Used as given, without the #TABLENAME# replacement the other query methods apply.
		StringBuilder sql = new StringBuilder(query);

		try {
			cn = getConnection();
			ps = cn.prepareStatement(sql.toString());

			sql(ps.toString());

			ps.executeUpdate();
			// Set only after executeUpdate returns; a failure throws instead of returning false.
			success = true;
		} finally {
			close(cn, ps);
		}

		return success;
	}

	/**
	 * A null connection, one that was never opened, is skipped, so the error that stopped it from
	 * opening is the one the caller sees. Close failures are only logged, never rethrown.
	 */
	protected void close(Connection cn, PreparedStatement ps) {
		if (cn == null) {
			return;
		}

		
		try {
			// The statement and the connection each have their own try block, so a failure closing
			// the statement does not stop the connection from closing.
			if (ps != null) {
				ps.close();
			}
		} catch (SQLException e) {
			error("Closing[ps] : " + e);
		}
		
		try {
			// Turns auto-commit back on before closing, so the connection is released in its
			// default mode even if a caller had switched it off.
			cn.setAutoCommit(true);
			cn.close();
		} catch (SQLException e) {
			error("Closing[cn] : " + e);
		}
		
	}

	/**
	 * Tries dbManager.getConnection() up to 5 times, sleeping 50 ms after each null, so about 250
	 * ms of pauses before the brute-force connection. An interrupt during the pause is logged and
	 * the thread's interrupt flag is set again for the caller.
	 */
	protected Connection getConnection() throws ClassNotFoundException, SQLException, NamingException {
		Connection cn = null;
		int retryCount = 0;
		
		// retry a few times with a short pause before falling back to a brute force connection
		while (cn == null && retryCount < 5) {
			cn = dbManager.getConnection();
			if (cn != null) {
				break;
			}

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				error(e.getMessage());
				Thread.currentThread().interrupt();
			}
			retryCount++;
		}
		
		// Reached only after five null results from getConnection.
		if (cn == null) {
			cn = dbManager.getBruteForceConnection();
		}
		return cn;
	}

	/**
	 * The helpers from here on all forward to the logger only when one is set; with no logger they
	 * do nothing.
	 */
	protected void writeLog(String log) {
		if (logger != null)
			logger.writeLog(log);
	}

	protected void writeLog(Object log) {
		if (logger != null)
			logger.writeLog(log);
	}

	protected void error(String log) {
		if (logger != null)
			logger.error(log);
	}

	protected void error(Object log) {
		if (logger != null)
			logger.error(log);
	}

	protected void info(String log) {
		if (logger != null)
			logger.info(log);
	}

	protected void info(Object log) {
		if (logger != null)
			logger.info(log);
	}

	protected void debug(String log) {
		if (logger != null)
			logger.debug(log);
	}

	protected void debug(Object log) {
		if (logger != null)
			logger.debug(log);
	}

	protected void sql(String log) {
		if (logger != null)
			logger.sql(log);
	}

	protected void sql(Object log) {
		if (logger != null)
			logger.sql(log);
	}

	protected void warning(String log) {
		if (logger != null)
			logger.warning(log);
	}

	protected void warning(Object log) {
		if (logger != null)
			logger.warning(log);
	}

	/**
	 * Replaces the connection source only; the final dataSource field keeps its constructor value,
	 * and any construction failure comes back wrapped in a SQLException.
	 */
	@Override
	public void setDataSource(String dataSource) throws SQLException {
		try {
			this.dbManager = new DatabaseManagerImpl(dataSource);
		} catch (IllegalArgumentException | NamingException | SQLException e) {
			throw new SQLException(e);
		}
	}

	@Override
    public void setTableName(String tableName){
        this.tableName = tableName;
    }
	
	public void setDriverName(String drivername) {
		this.driverName = drivername;
	}

	public String getConnectString() {
		return connectString;
	}

	public void setConnectString(String connectString) {
		this.connectString = connectString;
	}

	/**
	 * Both connectString and driverName must be set first, or an IllegalStateException is thrown;
	 * on success it replaces whatever manager was set before.
	 */
	public void initialize() {
		if (this.connectString == null || this.driverName == null) {
			throw new IllegalStateException("connectString or drivername has not been set.");
		}
		
		setDbManager(new DatabaseManagerImpl(connectString, driverName));
	}

	public void setDbManager(DatabaseManager dbManager) {
		this.dbManager = dbManager;
	}

	@Override
	public void setLogger(Logger logger) {
		this.logger = logger;
		
	}
	
	
}
