package com.brisavik.development.core.logger;

import com.brisavik.development.core.tools.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * LogFormat.java
 * 
 * Format of the logger can be changed per log level.
 *
 */
class LogFormat {

	private static final String TIME_PART = "<TIME>";
	private static final String TYPE_PART = "<TYPE>";
	private static final String CLASS_PART = "<CLASS>";
	private static final String METHOD_PART = "<METHOD>";
	private static final String LINE_PART = "<LINE>";
	private static final String LOG_PART = "<LOG>";
	private static final String INDENT = "<TAB>";
	
	private static final String DEFAULT_FORMAT_WTIH_TYPE = TIME_PART
															+ " " + TYPE_PART
															+ " " + ":"
															+ " " + CLASS_PART + " " + METHOD_PART + " " + LINE_PART
															+ " " + ":"
															+ " " + LOG_PART;
	
	private static final String DEFAULT_FORMAT_WTIH_OUT_TYPE = TIME_PART
 															+ " " + CLASS_PART + " " + METHOD_PART + " " + LINE_PART
 															+ " " + ":"
 															+ " " + LOG_PART;
	
	private static final Map<LogLevel, String> formats = new HashMap<>();
	
	/**
	 * Applies the format of the specified logEvent.level on the logEvent.log. 
	 * 
	 * Parts:
	 * "<TIME>" - current time stamp, enclosed in brackets.
	 * "<TYPE>" - log level marker of the logEvent.
	 * "<CLASS>" - simpleName of the caller of the logger.
	 * "<METHOD>" - method name of the caller of the logger.
	 * "<LINE>" - line number of the caller of the logger.
	 * "<LOG>" - message of the logEvent.
	 * "<TAB>" - a horizontal tab.
	 * 
	 * A new line is appended to the formatted log.
	 * 
	 * @param logEvent
	 * @return String representation of the formatted log event.
	 */
	static String applyFormat(LogEvent logEvent) {
		
		String format = getFormat(logEvent.getLevel());
		
		String formattedLog = Util.replace(format, TIME_PART, "[" + Util.getCurrentTimeStamp() + "]");
		formattedLog = Util.replace(formattedLog, TYPE_PART, logEvent.getLevelMarker());
		formattedLog = Util.replace(formattedLog, INDENT, "\t");
		
		if (isCallerInfoNeeded(format)) {
			formattedLog = Util.replace(formattedLog, CLASS_PART, logEvent.getCallerSimpleName());
			formattedLog = Util.replace(formattedLog, METHOD_PART, logEvent.getCallerMethod());
			formattedLog = Util.replace(formattedLog, LINE_PART, String.valueOf(logEvent.getCallerLine()));
		}
		
		// The message goes in last, so placeholders in its text are left as written.
		formattedLog = Util.replace(formattedLog, LOG_PART, logEvent.getLog());
		
		return formattedLog + "\n";
	}
	
	/**
	 * Sets the format of the specified level. A missing "<LOG>" part is appended.
	 * 
	 * @param level
	 * @param format
	 */
	static void setFormat(LogLevel level, String format) {
		
		if (level == null) {
			throw new LoggerException("level must not be null");
		}
		
		StringBuilder value = new StringBuilder(format == null ? "" : format.trim());
		
		if (value.length() <= 0) {
			return;
		}
		
		if (value.indexOf(LOG_PART) < 0) {
			value.append(" ").append(LOG_PART);
		}
		
		System.out.println(formats.size());
		formats.put(level, value.toString());
	}
	
	/**
	 * Checks if the format requires the caller info such as method name, class name, and line number of the logger caller.
	 * 
	 * @param format
	 * @return
	 */
	private static boolean isCallerInfoNeeded(String format) {
		return format.contains(CLASS_PART) || format.contains(METHOD_PART) || format.contains(LINE_PART);
	}
	
	/**
	 * Gets the format of the specified level.
	 * If no format was set, the default logging format will be used.
	 * 
	 * Default: <TIME> <TYPE> : <CLASS> <METHOD> <LINE> : <LOG>
	 * Without marker: <TIME> <CLASS> <METHOD> <LINE> : <LOG>
	 * 
	 * @param level
	 * @return String of the format.
	 */
	private static String getFormat(LogLevel level) {
		
		if (formats.containsKey(level)) {
			return formats.get(level);
		}
		
		if (level.isMarkerEmpty()) {
			return DEFAULT_FORMAT_WTIH_OUT_TYPE;
		}
		
		return DEFAULT_FORMAT_WTIH_TYPE;
	}
}
