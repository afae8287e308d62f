package com.brisavik.development.core.logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LogLevel.java
 * 
 * Log level specification.
 * A log event is written only if its level is allowed by the configured level.
 * 
 * NOTE:
 * Levels are ranked like this: ALL, ERROR, WARNING, DEBUG, SQL, INFO.
 * ALL logs every level; any other level logs itself and the levels ranked before it.
 * E.g. ERROR will log for ERROR, while WARNING will log for ERROR and WARNING.
 *
 */
enum LogLevel {

	ALL("", "", 0), ERROR("ERROR", "ERROR", 1), WARNING("WARNING", "WARNING", 2), DEBUG("DEBUG", "DEBUG", 3), SQL("SQL", "SQL", 4), INFO("INFO", "INFO", 5);
	
	private String subDirectory;
	private int rank;
	private String marker;
	
	private LogLevel(String subdirectory, String marker, int rank) {
		
		if (subdirectory == null) {
			throw new IllegalArgumentException("subdirectory must not be null");
		}
		
		if (marker == null) {
			throw new IllegalArgumentException("marker must not be null");
		}
		
		if (rank < 0) {
			throw new IllegalArgumentException("rank must not be negative");
		}
		
		this.subDirectory = DirectoryUtil.toPathFormat(subdirectory);
		this.marker = marker;
		this.rank = rank;
	}
	
	/**
	 * Returns true if rank of this is greater than rank of the specified level.
	 * 
	 * @param level
	 * @return
	 */
	boolean isGreaterThan(LogLevel level) {
		return this.rank > level.rank;
	}
	
	/**
	 * Returns true if rank of this is greater than or equal to rank of the specified level.
	 * 
	 * @param level
	 * @return
	 */
	boolean isGreaterThanOrEqual(LogLevel level) {
		return this.rank >= level.rank;
	}
	
	/**
	 * Returns true if rank of this is less than rank of the specified level.
	 * 
	 * @param level
	 * @return
	 */
	boolean isLessThan(LogLevel level) {
		return this.rank < level.rank;
	}
	
	/**
	 * Returns true if rank of this is less than or equal to rank of the specified level.
	 * 
	 * @param level
	 * @return
	 */
	boolean isLessThanOrEqual(LogLevel level) {
		return this.rank <= level.rank;
	}
	
	/**
	 * Gets the LogLevel of the specified rank.
	 * This will return LogLevel.ALL if nothing was found.
	 * 
	 * @param rank
	 * @return LogLevel
	 */
	static LogLevel get(String rank) {
		
		if (rank == null || rank.isEmpty()) {
			return ALL;
		}
		
		for (LogLevel level : values()) {
			if (String.valueOf(level.rank).equals(rank)) {
				return level;
			}
		}
		return ALL;
	}
	
	int getRank() {
		return rank;
	}

	String getMarker() {
		return marker;
	}
	
	/**
	 * Return the sub directory of this logLevel.
	 * 
	 * @return
	 */
	String getSubDirectory() {
		return subDirectory;
	}
	
	String getLowerCaseMarker() {
		return getMarker().toLowerCase();
	}
	
	boolean isMarkerEmpty() {
		return marker.isEmpty();
	}
	
	/**
	 * Returns the {@code LogLevels} allowed by the Configuration Logging Level.
	 * 
	 * @param config
	 * @return List of LogLevels
	 */
	static List<LogLevel> allowedValues(Config config) {

		if (config == null) {
			throw new LoggerException("config must not be null");
		}
		
		if (config.getLogLevel() == null) {
			throw new LoggerException("config.logLevel must not be null");
		}
		
		if (config.getLogLevel() == ALL) {
			return Arrays.asList(values());
		}
		
		List<LogLevel> levels = new ArrayList<>();
		for (LogLevel logLevel : values()) {
			if (logLevel.isLessThanOrEqual(config.getLogLevel())) {
				levels.add(logLevel);
			}
		}
		
		return levels;
	}
}
