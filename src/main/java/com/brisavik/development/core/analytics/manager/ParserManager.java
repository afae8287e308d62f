/*
 * Starts a parser daemon named on the command line: args[0] is loaded as a class, built with its
 * no-argument constructor, and cast to ParserDaemonService. It is then initialized with the full
 * argument array and run on the calling thread.
 */
package com.brisavik.development.core.analytics.manager;

import com.brisavik.development.core.analytics.service.ParserDaemonService;
import com.brisavik.development.core.exception.XDevServiceException;

public class ParserManager {

	public static void main(String[] args) throws XDevServiceException {

		if (args.length < 1) { throw new XDevServiceException("Classname parameter cannot be null."); }
		String className = args[0];
		
		try {
			ParserDaemonService daemon = (ParserDaemonService) Class.forName(className).newInstance();
			daemon.initialize(args);
			daemon.run();
		}
		catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			throw new XDevServiceException("ParserDaemonService initializing implementation error: " + e);
		}
	}
	
}
