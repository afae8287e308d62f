package com.brisavik.development.core.logger;

import java.io.PrintWriter;

public interface Logger {

	/**
	 * Writes the specified string on the default(INFO) writer, if LogLevel is set to allow the operation.
	 * 
	 * @param line
	 */
	void writeLog(String line);
	
	/**
	 * Writes on the default(INFO) writer, if LogLevel is set to allow the operation.<br>
	 * If line is not String, line will be logged by using line.toString() method.
	 * 
	 * @param line
	 */
	void writeLog(Object line);
	
	/**
	 * Writes the specified string on the SQL writer, if LogLevel is set to allow the operation.
	 * 
	 * @param line
	 */
	void sql(String line);
	
	/**
	 * Writes on the SQL writer, if LogLevel is set to allow the operation.<br>
	 * If line is not String, line will be logged by using line.toString() method.
	 * 
	 * @param line
	 */
	void sql(Object line);
	
	/**
	 * Writes the specified string on the INFO writer, if LogLevel is set to allow the operation.
	 * 
	 * @param line
	 */
	void info(String line);
	
	/**
	 * Writes on the INFO PrintWriter, if LogLevel is set to allow the operation.<br>
	 * If line is not String, line will be logged by using line.toString() method.
	 * 
	 * @param line
	 */
	void info(Object line);
	
	/**
	 * Writes the specified string on the DEBUG writer, if LogLevel is set to allow the operation.
	 * 
	 * @param line
	 */
	void debug(String line);
	
	/**
	 * Writes on the DEBUG PrintWriter, if LogLevel is set to allow the operation.<br>
	 * If line is not String, line will be logged by using line.toString() method.
	 * 
	 * @param line
	 */
	void debug(Object line);
	
	/**
	 * Writes the specified string on the WARNING writer, if LogLevel is set to allow the operation.
	 * 
	 * @param line
	 */
	void warning(String line);
	
	/**
	 * Writes on the WARNING PrintWriter, if LogLevel is set to allow the operation.<br>
	 * If line is not String, line will be logged by using line.toString() method.
	 * 
	 * @param line
	 */
	void warning(Object line);
	
	/**
	 * Writes the specified string on the ERROR writer, if LogLevel is set to allow the operation.
	 * 
	 * @param line
	 */
	void error(String line);
	
	/**
	 * Writes on the ERROR PrintWriter, if LogLevel is set to allow the operation.<br>
	 * If line is not String, line will be logged by using line.toString() method.
	 * 
	 * @param line
	 */
	void error(Object line);
	
	/**
	 * Returns the PrintWriter of the Logger.
	 * 
	 * @return PrintWriter
	 */
	PrintWriter getPrintWriter();
}
