/*
 * A Runnable parser daemon that takes its launch arguments through initialize before run.
 */
package com.brisavik.development.core.analytics.service;

import com.brisavik.development.core.exception.XDevServiceException;

public interface ParserDaemonService extends Runnable {

	public void initialize(String[] props) throws XDevServiceException;
}
