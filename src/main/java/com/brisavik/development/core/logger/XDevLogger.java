/*
 * Writes timestamped log lines to a single per-instance file, named prefix plus yyyy-MM-dd plus
 * .log, inside a given directory. initialize creates the directory, closes any earlier writer and
 * opens the day's file for appending; it does nothing unless a directory is set, so the
 * no-argument constructor and the setters need a later initialize() call. Every level method goes
 * through the synchronized write, which reopens the file when the day's name no longer matches
 * currentFile and then prints one formatted line.
 */
package com.brisavik.development.core.logger;

import com.brisavik.development.core.tools.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class XDevLogger implements Logger {

	private String						directory	= "";
	private String						prefix		= "";
	/**
	 * Starts empty, so the first write never matches today's name and reopens the file once.
	 */
	private String						currentFile	= "";
	private PrintWriter					writer;
	/**
	 * Stays false after any failed initialize; write then only prints "logging terminated", and
	 * because it returns before updateFile, nothing reopens the file until initialize is called
	 * again.
	 */
	private boolean initialized;

	public XDevLogger() {	
		
	}

	public XDevLogger(String directory) {
		this();

		if (directory != null) {
			this.directory = directory;
		}

		initialize();
	}

	public XDevLogger(String directory, String prefix) {
		this(directory);

		if (prefix != null) {
			this.prefix = prefix;
		}

		// this(directory) has already opened a file without the prefix; this second call closes it
		// and opens the prefixed name.
		initialize();
	}

	public void setDirectory(String directory) {
		this.directory = directory == null ? "" : directory;
	}

	public void setPath(String directory) {
		this.directory = directory == null ? "" : directory;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix == null ? "" : prefix;
	}

	public boolean initialize() {

		if (!directory.isEmpty()) {

			try {
				Writers.flushAndCloseWriter(writer);
	      String directory = DirectoryUtil.createDirectory(this.directory);

				
				// The file name is appended to the returned path with no separator added here.
				File file = new File(directory + getUpdatedFilename());
				FileWriter fileWriter = new FileWriter(file, true);
				writer = new PrintWriter(new BufferedWriter(fileWriter));
				
				initialized = true;
				return true;
			} catch (IOException e) {
				System.out.println(e);
			}

		}

		initialized = false;
		return false;
	}

	@Override
	public void writeLog(String log) {
		write(LogLevel.ALL, log);
	}

	@Override
	public void writeLog(Object object) {
		write(LogLevel.ALL, object);
	}

	@Override
	public void sql(String log) {
		write(LogLevel.SQL, log);
	}

	@Override
	public void sql(Object object) {
		write(LogLevel.SQL, object);
	}

	@Override
	public void info(String log) {
		write(LogLevel.INFO, log);
	}

	@Override
	public void info(Object object) {
		write(LogLevel.INFO, object);
	}

	@Override
	public void debug(String log) {
		write(LogLevel.DEBUG, log);
	}

	@Override
	public void debug(Object object) {
		write(LogLevel.DEBUG, object);
	}

	@Override
	public void warning(String log) {
		write(LogLevel.WARNING, log);
	}

	@Override
	public void warning(Object object) {
		write(LogLevel.WARNING, object);
	}

	@Override
	public void error(String log) {
		write(LogLevel.ERROR, log);
	}

	@Override
	public void error(Object object) {
		write(LogLevel.ERROR, object);
	}

	private synchronized void write(LogLevel level, Object object) {
		// Null messages are dropped with the same notice as an uninitialized logger.
		if(!initialized || object == null) {
			System.out.println("logging terminated");
			return;
		}

		try {
			updateFile();
			writer.println(applyFormat(level, object));
			writer.flush();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("Logger.write()\t" + e);
			e.printStackTrace();
		}
	}

	private String applyFormat(LogLevel level, Object object) {

		switch (level) {
			case ALL: {
				// ALL entries omit the marker, giving [timestamp] tab message, while other levels
				// give [timestamp] tab marker tab message.
				return "[" + Util.getCurrentTimeStamp() + "]\t" + object.toString();
			}

			default: {
				return "[" + Util.getCurrentTimeStamp() + "]\t" + level.getMarker() + "\t" + object.toString();
			}
		}

	}

	private void updateFile() throws IOException {
		if (!isSynchronizedWithCurrentDate()) {
			// currentFile takes the new name before the reopen, so if initialize fails the name
			// already matches, and later writes stop at the initialized check.
			this.currentFile = getUpdatedFilename();
			initialize();
		}
	}

	private boolean isSynchronizedWithCurrentDate() {
		if (currentFile == null) {
			return false;
		}

		return currentFile.equals(getUpdatedFilename());
	}

	private String getUpdatedFilename() {
		return prefix + Util.getCurrentDate("yyyy-MM-dd") + ".log";
	}
	
	/**
	 * Any name other than today's makes the next write reopen the file.
	 */
	public void setCurrentFile(String currentFile) {
		this.currentFile = currentFile;
	}

	@Override
	public PrintWriter getPrintWriter() {
		// Returns the shared ERROR writer from Writers, not this instance's own writer.
		return Writers.getWriter(LogLevel.ERROR);
	}
}
