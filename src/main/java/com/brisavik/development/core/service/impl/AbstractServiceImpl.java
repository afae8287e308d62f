/*
 * Implements the service contract by forwarding each data operation to an AbstractRepository and
 * turning its checked failures into XDevServiceException. Every forwarding method catches the same
 * three exceptions, ClassNotFoundException, SQLException and NamingException, and rethrows each
 * with a message naming its source and the original kept as cause, so callers handle one exception
 * type. The first two constructors create a default logger only when ProjectProperties reports it
 * is initialized, and the protected logging helpers do nothing while the logger is null.
 * setTableName and setLogger push their values through to the repository, while the constructors
 * and setRepository only store them locally.
 */
package com.brisavik.development.core.service.impl;

import com.brisavik.development.core.commons.ProjectProperties;
import com.brisavik.development.core.db.DatabaseManager;
import com.brisavik.development.core.db.impl.DatabaseManagerImpl;
import com.brisavik.development.core.exception.XDevServiceException;
import com.brisavik.development.core.logger.Logger;
import com.brisavik.development.core.logger.XDevDefaultLogger;
import com.brisavik.development.core.repository.AbstractRepository;
import com.brisavik.development.core.service.AbstractService;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import javax.naming.NamingException;

/**
 * The abstract implementation of the service model.  It delegates every operation to the
 * repository and wraps repository errors in an {@link XDevServiceException}.
 */
public abstract class AbstractServiceImpl<C> implements AbstractService<C>{
	/**
	 * Target of every forwarding call; it must be set before any operation or
	 * setTableName/setLogger runs, since each dereferences it without a null check.
	 */
	protected AbstractRepository<C> repository;
	/**
	 * Assigned by setDataSource, setDbManager or the four-argument constructor.
	 */
	private DatabaseManager dbManager;
	/**
	 * Protected so subclasses can read it; the constructors and setRepository(repository,
	 * tableName) set only this field, while setTableName also forwards the name to the repository.
	 */
	protected String tableName;
	
	/**
	 * May stay null when ProjectProperties is not initialized or null is passed in; every logging
	 * helper checks for null first.
	 */
	private Logger logger;
	
	/**
	 * Leaves tableName and dbManager null; the default logger exists only if ProjectProperties is
	 * initialized at construction time, and it is not handed to the repository.
	 */
	public AbstractServiceImpl(AbstractRepository<C> repository){
		this.repository = repository;
		
		if(ProjectProperties.isInitialized())
			logger = new XDevDefaultLogger();
	}
	
	/**
	 * Stores tableName on the service only; unlike setTableName, it does not call
	 * repository.setTableName.
	 */
	public AbstractServiceImpl(AbstractRepository<C> repository, String tableName){
		this.repository = repository;
		this.tableName = tableName;
		
		if(ProjectProperties.isInitialized())
			this.logger = new XDevDefaultLogger();
	}
	
	/**
	 * Takes every dependency explicitly and skips the ProjectProperties check, so passing a null
	 * logger disables logging; nothing is forwarded to the repository.
	 */
	public AbstractServiceImpl(AbstractRepository<C> repository, DatabaseManager dbManager, String tableName, Logger logger){
		this.repository = repository;
		this.dbManager = dbManager;
		this.tableName = tableName;
		this.logger = logger;
	}
	
	/**
	 * Swaps the repository without passing the current table name or logger to the new one; call
	 * setTableName and setLogger afterwards if the new repository needs them.
	 */
	public void setRepository(AbstractRepository<C> repository){
		this.repository = repository;
	}
	
	/**
	 * Records tableName locally but does not pass it on to the new repository.
	 */
	public void setRepository(AbstractRepository<C> repository, String tableName){
		this.repository = repository;
		this.tableName = tableName;
	}

	/**
	 * Returns whatever the repository returns, including null; each catch converts one checked
	 * failure, e.g. a SQLException with message "x" surfaces as "Repository has generated an
	 * error! x" with the SQLException as cause.
	 */
	public C find(C objectContainer) throws XDevServiceException {
		C selectedItem = null;
		try{
			selectedItem = repository.find(objectContainer);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
		
		return selectedItem;
	}
	
	/**
	 * Unfiltered listing; the collection is returned as the repository gave it.
	 */
	public Collection<C> list() throws XDevServiceException {
		Collection<C> selectedItems = null;
		try{
			selectedItems = repository.list();
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
		
		return selectedItems;
	}
	
	/**
	 * How the fields of objectContainer become criteria is left to the repository.
	 */
	public Collection<C> list(C objectContainer) throws XDevServiceException {
		Collection<C> selectedItems = null;
		try{
			selectedItems = repository.list(objectContainer);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
		
		return selectedItems;
	}
	
	/**
	 * The query string reaches the repository unchanged.
	 */
	public Collection<C> list(String query) throws XDevServiceException {
		Collection<C> selectedItems = null;
		try{
			selectedItems = repository.list(query);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
		
		return selectedItems;
	}
	
	/**
	 * Like the other void operations, success is signalled only by the absence of an exception.
	 */
	public void create(C objectContainer) throws XDevServiceException {
		try{
			repository.create(objectContainer);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}

	public void create(String query) throws XDevServiceException {
		try{
			repository.create(query);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}
	
	/**
	 * The whole list goes to the repository in one call; how items are written and what an empty
	 * list does are decided there.
	 */
	public void create(List<C> objectContainerList) throws XDevServiceException {
		try{
			repository.create(objectContainerList);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}
	
	/**
	 * Unlike create, returns the repository's result to the caller, which may be null if the
	 * repository returns null.
	 */
	public C insert(C objectContainer) throws XDevServiceException {
		C newItem = null;
		try{
			newItem = repository.insert(objectContainer);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
		
		return newItem;
	}
	
	public C insert(String query) throws XDevServiceException {
		C newItem = null;
		try{
			newItem = repository.insert(query);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
		
		return newItem;
	}
	
	public void update(C objectContainer) throws XDevServiceException {
		try{
			repository.update(objectContainer);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}
	
	public void update(List<C> objectContainerList) throws XDevServiceException {
		try{
			repository.update(objectContainerList);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}

	public void update(String query) throws XDevServiceException {
		try{
			repository.update(query);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}
	
	/**
	 * Returns from inside the try, so no local is needed; the Integer is passed back as is and may
	 * be null.
	 */
	public Integer updateWithResult(String query) throws XDevServiceException {
		try{
			return repository.updateWithResult(query);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}
	
	public Integer updateWithResult(C objectContainer) throws XDevServiceException {
		try{
			return repository.updateWithResult(objectContainer);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}

	/**
	 * Forwarded as a single call, with the same exception translation as the other operations.
	 */
	public void delete(C objectContainer) throws XDevServiceException {
		try{
			repository.delete(objectContainer);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}
	
	public void delete(List<C> objectContainerList) throws XDevServiceException {
		try{
			repository.delete(objectContainerList);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}

	public void delete(String query) throws XDevServiceException {
		try{
			repository.delete(query);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}
	
	/**
	 * Which write the repository performs for the container is decided there; this method only
	 * forwards and translates exceptions.
	 */
	public void upsert(C objectContainer) throws XDevServiceException {
		try{
			repository.upsert(objectContainer);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}
	
	public void upsert(String query) throws XDevServiceException {
		try{
			repository.upsert(query);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
	}
	
	/**
	 * total is null at the return only if the repository returned null, since every failure throws
	 * before reaching it.
	 */
	public Integer count(C objectContainer) throws XDevServiceException{
		Integer total = null;
		try{
			total = repository.count(objectContainer);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
		
		return total;
	}
	
	public Integer count(String query) throws XDevServiceException{
		Integer total = null;
		try{
			total = repository.count(query);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
		
		return total;
	}
	
	/**
	 * isSuccessful has no initializer yet compiles because every catch throws, so the return is
	 * reached only after the assignment; the Boolean may still be null.
	 */
	public Boolean build(String query) throws XDevServiceException {
		Boolean isSuccessful;
		try{
			isSuccessful = repository.build(query);
		}catch(ClassNotFoundException e){
			throw new XDevServiceException("DatabaseManager driver definition has generated an error! " + e.getMessage(),e);
		}catch(SQLException e){
			throw new XDevServiceException("Repository has generated an error! " + e.getMessage(),e);
		}catch(NamingException e){
			throw new XDevServiceException("DatabaseManager datasource definition has generated an error! " + e.getMessage(),e);
		}
		
		return isSuccessful;
	}
	
	/**
	 * The logging helpers below all forward to the logger when it is present and otherwise drop
	 * the message, so subclasses can log without checking for null.
	 */
	protected void writeLog(String str){
		if(logger != null)
			logger.writeLog(str);
	}
	
	/**
	 * Object overloads let subclasses log containers or other values; turning them into text is
	 * left to the logger.
	 */
	protected void writeLog(Object obj){
		if(logger != null)
			logger.writeLog(obj);
	}
	
	protected void error(String log) {
		if(logger != null)
			logger.error(log);
	}

	protected void error(Object log) {
		if(logger != null)
			logger.error(log);
	}

	protected void info(String log) {
		if(logger != null)
			logger.info(log);
	}

	protected void info(Object log) {
		if(logger != null)
			logger.info(log);
	}

	protected void debug(String log) {
		if(logger != null)
			logger.debug(log);
	}

	protected void debug(Object log) {
		if(logger != null)
			logger.debug(log);
	}

	/**
	 * Carries SQL text to the logger's sql channel, dropped when no logger is set.
	 */
	protected void sql(String log) {
		if(logger != null)
			logger.sql(log);
	}

	protected void sql(Object log) {
		if(logger != null)
			logger.sql(log);
	}

	/**
	 * Warning level, with the same null check as the other helpers.
	 */
	protected void warning(String log) {
		if(logger != null)
			logger.warning(log);
	}

	protected void warning(Object log) {
		if(logger != null)
			logger.warning(log);
	}

	/**
	 * Builds a new DatabaseManagerImpl from the data source name; if construction fails, the
	 * assignment never happens, the previous dbManager stays in place and the exception is
	 * rethrown wrapped without an added message.
	 */
	public void setDataSource(String dataSource) throws XDevServiceException{
		try {
			this.dbManager = new DatabaseManagerImpl(dataSource);
		} catch (IllegalArgumentException | NamingException | SQLException e) {
			throw new XDevServiceException(e);
		}
	}
	
	/**
	 * Keeps the service's tableName and the repository's table name in step; among the methods
	 * here, only this one forwards the name.
	 */
	public void setTableName(String tableName){
		this.tableName = tableName;
		repository.setTableName(tableName);
	}
	
	/**
	 * Replaces the manager directly with no exception handling, unlike setDataSource.
	 */
	public void setDbManager(DatabaseManager dbManager){
		this.dbManager = dbManager;
	}
	
	/**
	 * Also hands the logger to the repository, so both log through the same instance; passing null
	 * silences the helpers here.
	 */
	public void setLogger(Logger logger){
		this.logger = logger;
		repository.setLogger(logger);
	}
	
	/**
	 * Returns the live repository reference, so changes made through it affect this service.
	 */
	public AbstractRepository<C> getRepository(){
		return repository;
	}
}
