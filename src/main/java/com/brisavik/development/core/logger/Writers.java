package com.brisavik.development.core.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Writers.java
 * 
 * Maintains a unique Writers for each log level and whole file writer when subDirectory is set to false. 
 *
 */
class Writers {
	
	private static Writers instance;
	
	private boolean hasSubdirectory = false;
	private Map<LogLevel, PrintWriter> writers = new HashMap<>();
	private PrintWriter writer = null;
	
	private Writers() {
		// Do Nothing
	}
	
	/**
	 * Initializes the PrintWriters for logging.
	 * With subdirectories, one PrintWriter is created per allowed logLevel in its own sub directory;
	 * otherwise a single PrintWriter is created in the root directory.
	 * Previously opened writers are flushed and closed.
	 * 
	 * @param config
	 * @param filename
	 * @throws IOException 
	 */
	public static void initialzeWriters(Config config, String filename) throws IOException {
		
		if (instance == null) {
			instance = new Writers();
		}
		
		if (config == null) {
			System.out.println("LogLevels.initialzeWriters()\tconfig is null");
			return;
		}
		
		if (config.hasSubdirectory()) {
			initializeMultipleWriters(config, filename);
			instance.writer = null;
			instance.hasSubdirectory = true;
		} else {
			initializeSingleWriter(config, filename);
			instance.writers = new HashMap<>();
			instance.hasSubdirectory = false;
		}
	}
	
	/**
	 * Gets the PrintWriter for logging.
	 * 
	 * @param logLevel
	 * @return PrintWriter
	 */
	public static PrintWriter getWriter(LogLevel logLevel) {
		
		if (instance == null) {
			instance = new Writers();
		}
		
		return instance.hasSubdirectory ? instance.writers.get(logLevel) : instance.writer;
	}
	
	/**
	 * Flushes and closes the specified writer. No action is taken if writer is null.
	 * 
	 * @param writer
	 * @throws IOException
	 */
	static void flushAndCloseWriter(PrintWriter writer) throws IOException {
		if (writer != null) {
			writer.flush();
			writer.close();
		}
	}
	
	private static void initializeSingleWriter(Config config, String filename) throws IOException {

		// Flushes and closes all specified printWriters.
		for (PrintWriter writer : instance.writers.values()) {
			flushAndCloseWriter(writer);
		}
		
		flushAndCloseWriter(instance.writer);
		
		String directory = DirectoryUtil.createDirectory(config.getRootDirectory());
		
		// Create File Writer
		File file = new File(directory + filename);
		FileWriter fileWriter = new FileWriter(file, true);
		instance.writer = new PrintWriter(new BufferedWriter(fileWriter));
	}
	
	private static void initializeMultipleWriters(Config config, String filename) throws IOException {
		flushAndCloseWriter(instance.writer);
		for (LogLevel logLevel : LogLevel.allowedValues(config)) {
			initializeWriter(config, logLevel, filename);
		}
	}
	
	private static void initializeWriter(Config config, LogLevel level, String filename) throws IOException {
		String directory = DirectoryUtil.createDirectory(config.getRootDirectory(), level);
		
		// Create File Writer
		File file = new File(directory + filename);
		FileWriter fileWriter = new FileWriter(file, true);
		
		PrintWriter printWriter = instance.writers.get(level);
		flushAndCloseWriter(printWriter);

		// Create Printer Writer
		printWriter = new PrintWriter(new BufferedWriter(fileWriter));
		instance.writers.put(level, printWriter);
	}
}
