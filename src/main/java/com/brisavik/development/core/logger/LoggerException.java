package com.brisavik.development.core.logger;

/**
 * Thrown by the logger classes when they are given an invalid state.
 */
class LoggerException extends RuntimeException {

	LoggerException(String message) {
		super(message);
	}
}
