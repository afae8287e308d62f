/*
 * Writes leveled log entries to files named by the current day, through writers held by the shared
 * Writers class. A constructor reads level, subdirectory and restricted-package settings from
 * ProjectProperties into a Config, registers a LogFormat pattern for each allowed level, opens the
 * writers for today's file and stores itself in the static logger field, so getLogger returns the
 * most recently built instance. Each level method funnels into write, which lets Config filter the
 * event, reopens the writers when the day has changed, and writes the formatted text while holding
 * a lock on Writers.class.
 */
package com.brisavik.development.core.logger;

import com.brisavik.development.core.commons.ProjectProperties;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class XDevDefaultLogger implements Logger {

	private static final String			DIRECTORY_PROPERTY_KEY			= "log.directory";
	private static final String			LEVEL_PROPERTY_KEY				= "log.level";
	private static final String			SUBDIRECTORY_FLAG_PROPERTY_KEY	= "log.subdirectory";
	private static final String			RESTRICTED_PACKAGE_PROPERTY_KEY	= "log.restricted.packages";

	/**
	 * One caller lookup shared by all instances; write asks it for the caller of each event.
	 */
	private static final CallerManager	callerManager					= new CallerManager();

	/**
	 * Set by every constructor, so it holds the last instance built; initialize and getLogger only
	 * build one while it is still null.
	 */
	private static Logger				logger;
	/**
	 * Starts true and is cleared only when initialize() fails to build a logger; once it is false,
	 * write drops every event on every instance.
	 */
	private static boolean				initialized						= true;
	
	private Config config;
	private String currentFile = null;

	public XDevDefaultLogger() {
		this(ProjectProperties.getInstance().getProperty(DIRECTORY_PROPERTY_KEY));
	}

	public XDevDefaultLogger(String logDirectory) {
		// Passes today's file name, yyyy-MM-dd plus .log, so the writers open on the current day's
		// file.
		this(logDirectory, getUpdatedFile());
	}

	public XDevDefaultLogger(String logDirectory, String currentFile) {
		this.currentFile = (currentFile == null) ? getUpdatedFile() : currentFile;

		ProjectProperties properties = ProjectProperties.getInstance();

		String level = properties.getProperty(LEVEL_PROPERTY_KEY, "");
		String subDirectoryFlag = properties.getProperty(SUBDIRECTORY_FLAG_PROPERTY_KEY, "");
		String restrictedPackages = properties.getProperty(RESTRICTED_PACKAGE_PROPERTY_KEY, "");
		
		this.config = new Config(logDirectory, level, subDirectoryFlag, restrictedPackages);

		// For each level that Config allows, the key is log.format alone when the level's marker
		// is empty, or log.format.<lowercase marker> otherwise; a missing property gives an empty
		// format.
		for (LogLevel logLevel : LogLevel.allowedValues(config)) {
			StringBuilder key = new StringBuilder().append("log.format").append(logLevel.isMarkerEmpty() ? "" : ".").append(logLevel.getLowerCaseMarker());
			String format = properties.getProperty(key.toString(), "");
			LogFormat.setFormat(logLevel, format);
		}

		// Open failures are printed and swallowed, so construction still completes and the
		// instance is registered even without usable writers.
		try {
			Writers.initialzeWriters(config, this.currentFile);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		logger = this;
	}

	public XDevDefaultLogger(String directory, String level, String subdirectoryFlag) {
		// The field initializer has just set currentFile to null, so this always takes today's
		// name; unlike the other constructors, this one reads no properties, sets no formats and
		// uses no restricted packages.
		currentFile = (currentFile == null) ? getUpdatedFile() : currentFile;
		
		this.config = new Config(directory, level, subdirectoryFlag, "");
		
		try {
			Writers.initialzeWriters(config, currentFile);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		logger = this;
	}

	public static void initialize(String logDirectory) {
		if (logger != null) {
			return;
		}

		// Null and blank directories both fall through to the property-based initialize().
		logDirectory = logDirectory == null ? "" : logDirectory.trim();

		System.out.println("Logger.initialize(String)\tlogDirectory=" + logDirectory);

		if (logDirectory.isEmpty()) {
			initialize();
		} else {
			logger = new XDevDefaultLogger(logDirectory);
		}
	}

	public static void initialize() {
		if (logger == null) {
			// Failures that escape to this catch come from property reading, Config or format
			// setup, because the constructor catches writer errors itself.
			try {

				logger = new XDevDefaultLogger(ProjectProperties.getInstance().getProperty(DIRECTORY_PROPERTY_KEY));

			} catch (Exception e) {
				System.out.println("Logger.getInstanceUsingProjectProperties()\t" + e);
				initialized = false;
			}
		}
	}

	/**
	 * May still return null if building the logger failed.
	 */
	public static Logger getLogger() {
		if (logger == null) {
			initialize();
		}

		return logger;
	}

	@Override
	public void writeLog(String log) {
		if (logger != null) {
			write(LogLevel.ALL, log);
		}
	}

	@Override
	public void writeLog(Object object) {
		if (logger != null) {
			write(LogLevel.ALL, object);
		}
	}

	@Override
	public void sql(String log) {
		if (logger != null) {
			write(LogLevel.SQL, log);
		}
	}

	@Override
	public void sql(Object object) {
		if (logger != null) {
			write(LogLevel.SQL, object);
		}
	}

	@Override
	public void info(String log) {
		if (logger != null) {
			write(LogLevel.INFO, log);
		}
	}

	@Override
	public void info(Object object) {
		if (logger != null) {
			write(LogLevel.INFO, object);
		}
	}

	@Override
	public void debug(String log) {
		if (logger != null) {
			write(LogLevel.DEBUG, log);
		}
	}

	@Override
	public void debug(Object object) {
		if (logger != null) {
			write(LogLevel.DEBUG, object);
		}
	}

	@Override
	public void warning(String log) {
		if (logger != null) {
			write(LogLevel.WARNING, log);
		}
	}

	@Override
	public void warning(Object object) {
		if (logger != null) {
			write(LogLevel.WARNING, object);
		}
	}

	@Override
	public void error(String log) {
		if (logger != null) {
			write(LogLevel.ERROR, log);
		}
	}

	@Override
	public void error(Object object) {
		if (logger != null) {
			write(LogLevel.ERROR, object);
		}
	}

	/**
	 * Appends to the file. A List is written one element per line. Anything else is written with
	 * toString() and no trailing newline, so a null item throws before the file is opened.
	 */
	@SuppressWarnings("rawtypes")
	public void exportToFile(Object item, String file) throws IOException {
		if (item instanceof List) {
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));

			List items = (List) item;
			
			for (Object obj : items) {
				// StringBuilder.append(Object) writes "null" for a null element, so nulls inside a
				// list do not throw.
				StringBuilder log = new StringBuilder().append(obj).append("\n");
				writer.write(log.toString());
			}

			writer.flush();
			writer.close();
		} else {
			String text = item.toString();
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
			writer.write(text);
			writer.flush();
			writer.close();
		}
	}

	public String getLogDirectory() {
		return config.getRootDirectory();
	}

	public void setLogDirectory(String logDirectory) {
		// Keeps the level, subdirectory flag and restricted packages, changes only the root, and
		// reopens the writers under the same file name; formats set at construction stay as they
		// were.
		this.config = new Config(logDirectory, config.getLogLevel(), config.hasSubdirectory(), config.getRestricedPackages());
		try {
			Writers.initialzeWriters(this.config, currentFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getCurrentFile() {
		return currentFile == null ? getUpdatedFile() : currentFile;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("");

		if (config != null) {
			builder.append("config=").append(config).append(", ");
		}

		if (currentFile != null) {
			builder.append("currentFile=").append(currentFile);
		}

		return builder.toString();
	}

	private static String getUpdatedFile() {
		return getCurrentDate("yyyy-MM-dd") + ".log";
	}

	private static String getCurrentDate(String format) {
		String currentDate = "";
		// A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
		// is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		currentDate = sdf.format(Calendar.getInstance().getTime());
		return currentDate;
	}

	private void write(LogLevel level, Object logObject) {
		// Config's check takes the whole event, so the event is built before filtering, caller
		// lookup included.
		LogEvent logEvent = new LogEvent(callerManager.getCaller(), level, logObject);

		// Filtering and the initialized check run outside the lock, so dropped events never wait
		// on other writers.
		if (!config.isLogEventAllowed(logEvent) || !initialized) {
			return;
		}

		// The writers are shared by every thread, so rotating and writing hold one lock.
		synchronized (Writers.class) {
			try {
				updateFile();
				PrintWriter writer = Writers.getWriter(logEvent.getLevel());
				writer.write(LogFormat.applyFormat(logEvent));
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				System.out.println("Logger.write()\t" + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The name depends only on the day, so a name mismatch means the date has rolled over. The new
	 * name is kept only once the writers are open, so a failed reopen is tried again.
	 */
	private void updateFile() throws IOException {
		if (!isSynchronizedWithCurrentDate()) {
			String updatedFile = getUpdatedFile();
			Writers.initialzeWriters(this.config, updatedFile);
			this.currentFile = updatedFile;
		}
	}

	private boolean isSynchronizedWithCurrentDate() {
		// A null name counts as stale, so the next write reopens the writers.
		if (currentFile == null) {
			return false;
		}

		return currentFile.equals(getUpdatedFile());
	}

	public static void main(String[] args) {
		// Builds a logger with empty level and subdirectory settings and writes one empty entry.
		new XDevDefaultLogger("/var/www/tomcat/services/wala2/", "", "").writeLog("");
	}

	@Override
	public PrintWriter getPrintWriter() {
		// Hands out the shared ERROR-level writer rather than one owned by this instance.
		return Writers.getWriter(LogLevel.ERROR);
	}
}
