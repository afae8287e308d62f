/*
 * Declares the generic contract for a service over containers of type C: lookup, listing, create,
 * insert, update, delete, upsert, count and build operations, most offered both for a container
 * object and for a raw query string, plus setters for the data source, table name and logger and
 * an accessor for the backing repository. Every data operation declares XDevServiceException as
 * its single failure type.
 */
package com.brisavik.development.core.service;

import com.brisavik.development.core.exception.XDevServiceException;
import com.brisavik.development.core.logger.Logger;
import com.brisavik.development.core.repository.AbstractRepository;

import java.util.Collection;
import java.util.List;

/**
 * The Abstract service driver that ensures any modules build on top of this service package 
 * has at least the fundamental service operation methods.
 * 
 * For more detailed information see {@link com.brisavik.development.core.service.impl.AbstractServiceImpl}
 */
public interface AbstractService<C> {
	/**
	 * Looks up one container using the supplied container as the criteria.
	 */
	public C find(C objectContainer) throws XDevServiceException;
	
	public Collection<C> list() throws XDevServiceException;
	public Collection<C> list(C objectContainer) throws XDevServiceException;
	/**
	 * String overloads take a query directly instead of a container; what the string must hold is
	 * decided by the implementing repository.
	 */
	public Collection<C> list(String query) throws XDevServiceException;
	
	public void create(C objectContainer) throws XDevServiceException;
	public void create(List<C> objectContainerList) throws XDevServiceException;
	public void create(String query) throws XDevServiceException;
	
	public C insert(C objectContainer) throws XDevServiceException;
	public C insert(String query) throws XDevServiceException;
	
	public void update(C objectContainer) throws XDevServiceException;
	public void update(List<C> objectContainerList) throws XDevServiceException;
	public void update(String query) throws XDevServiceException;
	/**
	 * Unlike the void update overloads, these return an Integer result to the caller.
	 */
	public Integer updateWithResult(String query) throws XDevServiceException;
	public Integer updateWithResult(C objectContainer) throws XDevServiceException;
	
	public void delete(C objectContainer) throws XDevServiceException;
	public void delete(List<C> objectContainerList) throws XDevServiceException;
	public void delete(String query) throws XDevServiceException;
	
	public void upsert(C objectContainer) throws XDevServiceException;
	public void upsert(String query) throws XDevServiceException;
	
	public Integer count(C objectContainer) throws XDevServiceException;
	public Integer count(String query) throws XDevServiceException;
	
	public Boolean build(String query) throws XDevServiceException;
	
	/**
	 * Only setDataSource among the setters declares a checked exception, because building the data
	 * source can fail.
	 */
	public void setDataSource(String dataSource) throws XDevServiceException;
    public void setTableName(String tableName);
    public void setLogger(Logger logger);
    
    /**
     * Gives callers direct access to the repository behind the operations.
     */
    public AbstractRepository<C> getRepository();
}
