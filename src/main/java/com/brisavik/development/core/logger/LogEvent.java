/*
 * Immutable record of one log call. It pairs a level and message text with the Caller frame, which
 * the formatter and package filter read through its getters.
 */
package com.brisavik.development.core.logger;

/**
 * LogEvent.java
 * 
 * Holds info about the Log Event.
 *
 */
class LogEvent {

	private final Caller caller;
	private final LogLevel level;
	private final String log;

	LogEvent(Caller caller, LogLevel level, Object log) {
		
		if (caller == null) {
			throw new LoggerException("callerInfo must not be null");
		}
		
		if (level == null) {
			throw new LoggerException("level must not be null");
		}
		
		this.caller = caller;
		this.level = level;
		// The message is turned into text once, here, so a null message logs as "null" and later
		// changes to the passed object do not alter the entry.
		this.log = log == null ? "null" : log.toString();
	}
	
	LogLevel getLevel() {
		return level;
	}
	
	String getLog() {
		return log;
	}
	
	String getLevelMarker() {
		return this.level.getMarker();
	}
	
	String getCallerName() {
		return this.caller.getName();
	}
	
	String getCallerPackageName() {
		return this.caller.getPackageName();
	}

	String getCallerSimpleName() {
		return this.caller.getSimpleName();
	}
	
	String getCallerMethod() {
		return this.caller.getMethod();
	}
	
	int getCallerLine() {
		return this.caller.getLine();
	}
}
