package com.brisavik.development.core.logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Config.java
 * 
 * Logger configuration: root directory, log level, subdirectory flag and restricted packages.
 *
 */
class Config {

	private final String rootDirectory;
	private final LogLevel logLevel;
	private final Set<String> restricedPackages = new HashSet<>();
	private final boolean hasSubdirectory;
	
	Config(String rootDirectory, String logLevel, String subDirectoryFlag, String restricedPackages) {
		this(rootDirectory, LogLevel.get(logLevel), new Boolean(subDirectoryFlag));
		setRestrictedPackages(restricedPackages);
	}
	
	Config(String rootDirectory, LogLevel logLevel, boolean hasSubdirectory, Set<String> restricedPackages) {
		this(rootDirectory, logLevel, Boolean.valueOf(hasSubdirectory));
		if (restricedPackages != null) {
			this.restricedPackages.addAll(restricedPackages);
		}
	}
	
	private Config(String rootDirectory, LogLevel logLevel, Boolean hasSubdirectory) {
		
		rootDirectory = rootDirectory == null ? "" : rootDirectory;
		
		if (logLevel == null) {
			throw new LoggerException("logLevel must not be null");
		}
		
		if (hasSubdirectory == null) {
			throw new LoggerException("hasSubdirectory must not be null");
		}

		this.rootDirectory = DirectoryUtil.toPathFormat(rootDirectory);
		this.logLevel = logLevel;
		this.hasSubdirectory = hasSubdirectory;
	}

	String getRootDirectory() {
		return rootDirectory;
	}
	
	public boolean hasRootDirectory() {
		return rootDirectory != null && !rootDirectory.isEmpty();
	}
	
	LogLevel getLogLevel() {
		return logLevel;
	}
	
	Set<String> getRestricedPackages() {
		return new HashSet<>(restricedPackages);
	}

	boolean hasSubdirectory() {
		return hasSubdirectory;
	}

	/**
	 * Returns true if logLevel and the packageName of the logEvent is allowed.
	 * 
	 * @param logEvent
	 * @return
	 */
	boolean isLogEventAllowed(LogEvent logEvent) {
		return isLevelAllowed(logEvent.getLevel()) && isPackageAllowed(logEvent.getCallerPackageName());
	}

	/**
	 * True if the logEventLevel is lower than or equal to the logLevel.
	 * 
	 * @param logEventLevel
	 * @return
	 */
	private boolean isLevelAllowed(LogLevel logEventLevel) {
		
		if (logLevel == LogLevel.ALL) {
			return true;
		}
		
		if (logEventLevel.isLessThanOrEqual(logLevel)) {
			return true;
		}
		
		return false;		
	}
	
	/**
	 * True if parameter packageName does not start with restrictedPackages.
	 * 
	 * @param packageName
	 * @return
	 */
	private boolean isPackageAllowed(String packageName) {
		
		if (packageName == null || packageName.isEmpty()) {
			return true;
		}
		
		packageName =  packageName.endsWith(".") ? packageName : packageName + ".";
		
		for (String pack : restricedPackages) {
			if (packageName.startsWith(pack)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Set the restricted packages into a set of string restrictedPackages. <br>
	 * All packageName will be validated. <br>
	 * Empty String, ".." and "." are treated as wrong format. <br>
	 * 
	 * Example: com.mypackage.x.|com.mypackage.xx
	 * 
	 * @param restricedPackages
	 */
	private void setRestrictedPackages(String restricedPackages) {
		
		if (restricedPackages == null || restricedPackages.isEmpty()) {
			return;
		}
		
		String[] packages = restricedPackages.split("\\|");
		
		for (String pack : packages) {
			if (pack.isEmpty() || pack.contains("..") || pack.equals(".")) {
				continue;
			}
			pack = pack.endsWith(".") ? pack : pack + ".";
			this.restricedPackages.add(pack);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Config [rootDirectory=").append(rootDirectory).append(", logLevel=").append(logLevel)
				.append(", restricedPackages=").append(restricedPackages).append(", hasSubdirectory=")
				.append(hasSubdirectory).append("]");
		return builder.toString();
	}

	public static void main(String[] args) {
		System.out.println(new Config("/var/www/", "2", "true", "com.x.xx|com.brisavik.java"));
	}
}
