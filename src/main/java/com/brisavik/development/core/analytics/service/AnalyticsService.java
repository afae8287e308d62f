/*
 * Service contract for Analytics that adds increment to the generic service operations; its
 * failures surface as XDevServiceException.
 */
package com.brisavik.development.core.analytics.service;

import com.brisavik.development.core.analytics.model.Analytics;
import com.brisavik.development.core.exception.XDevServiceException;
import com.brisavik.development.core.service.AbstractService;

public interface AnalyticsService extends AbstractService<Analytics> {
	
	void increment(Analytics item) throws XDevServiceException;

}
