package com.brisavik.development.core.lc.service;

import com.brisavik.development.core.lc.common.exception.LoadCentralServiceException;
import com.brisavik.development.core.lc.model.LoadCentralRequest;

public interface LoadCentralService {

	/**
	 * A mode must be included in the request parameters to describe the bumped data transaction.
	 * <p>This requires the mode:
	 * <p><strong>I</strong> - for insert/transaction.
	 * <p>All possible error exception will be thrown.
	 * 
	 * @param request
	 * @return {@link String}
	 */
	public String sendLoad(final LoadCentralRequest request) throws LoadCentralServiceException;
	
	/**
	 * A mode must be included in the request parameters to describe the bumped data transaction. 
	 * <p>This requires the mode:
	 * <p><strong>C</strong> - for check, to check the status of a transaction.
	 * <p>All possible error exception will be thrown.
	 * 
	 * @param request
	 * @return {@link String}
	 */
	public String checkLoadingStatus(final LoadCentralRequest request) throws LoadCentralServiceException;
}
