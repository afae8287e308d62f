/*
 * Checked exception raised by the load service when the remote call fails or its reply signals a
 * failure; each constructor passes straight through to Exception.
 */
package com.brisavik.development.core.lc.common.exception;

public class LoadCentralServiceException extends Exception {

	public LoadCentralServiceException() {
		super();
	}

	public LoadCentralServiceException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public LoadCentralServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoadCentralServiceException(String message) {
		super(message);
	}

	public LoadCentralServiceException(Throwable cause) {
		super(cause);
	}
}
