/*
 * Declares the data-access contract for one entity type C. Most operations come in an entity form
 * and a query-string form, and create, update and delete also take a list of entities. Every
 * method except the three setters declares ClassNotFoundException, SQLException and
 * NamingException, so callers handle class-loading, database and naming failures directly. The
 * data source, table name and logger are supplied through setters.
 */
package com.brisavik.development.core.repository;

import com.brisavik.development.core.logger.Logger;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import javax.naming.NamingException;

public interface AbstractRepository<C> {

	public C find(C t) throws ClassNotFoundException, SQLException, NamingException;

	public Collection<C> list() throws ClassNotFoundException, SQLException, NamingException;

	public Collection<C> list(C t) throws ClassNotFoundException, SQLException, NamingException;

	public Collection<C> list(String query) throws ClassNotFoundException, SQLException, NamingException;

	public void create(C t) throws ClassNotFoundException, SQLException, NamingException;

	public void create(List<C> entities) throws ClassNotFoundException, SQLException, NamingException;

	public void create(String query) throws ClassNotFoundException, SQLException, NamingException;

	public C insert(C t) throws ClassNotFoundException, SQLException, NamingException;

	public C insert(String query) throws ClassNotFoundException, SQLException, NamingException;

	public void update(C t) throws ClassNotFoundException, SQLException, NamingException;

	public void update(List<C> entities) throws ClassNotFoundException, SQLException, NamingException;

	public void update(String query) throws ClassNotFoundException, SQLException, NamingException;

	/**
	 * Unlike update, these return an Integer result instead of nothing.
	 */
	public Integer updateWithResult(String query) throws ClassNotFoundException, SQLException, NamingException;

	public Integer updateWithResult(C t) throws ClassNotFoundException, SQLException, NamingException;

	public void delete(C t) throws ClassNotFoundException, SQLException, NamingException;

	public void delete(List<C> entities) throws ClassNotFoundException, SQLException, NamingException;

	public void delete(String query) throws ClassNotFoundException, SQLException, NamingException;

	public void upsert(C t) throws ClassNotFoundException, SQLException, NamingException;

	public void upsert(String query) throws ClassNotFoundException, SQLException, NamingException;

	public Integer count(C t) throws ClassNotFoundException, SQLException, NamingException;

	/**
	 * Takes a where clause rather than a full query.
	 */
	public Integer count(String whereClause) throws ClassNotFoundException, SQLException, NamingException;

	public Boolean build(String table) throws ClassNotFoundException, SQLException, NamingException;

	/**
	 * The only setter that declares a checked exception.
	 */
	public void setDataSource(String dataSourceName) throws SQLException;

	public void setTableName(String tableName);

	public void setLogger(Logger logger);
}
