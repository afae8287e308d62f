package com.brisavik.development.core.logger;

import java.io.File;

/**
 * DirectoryUtil.java
 * 
 * Utility for directory creation.
 *
 */
class DirectoryUtil {

	private static final String PATH_DELIMITER = System.getProperties().getProperty("file.separator");
	
	/**
	 * Creates the directory for the specified {@code LogLevel}. <br>
	 * This will concatenate the {@code rootDirectory} and {@code level.getSubDirectory()}.
	 * <p>
	 * The {@code rootDirectory} and {@code level.getSubDirectory()} will be validated if it ends with the file separator.<br>
	 * If not, this will add the file separator at the end of directory path.
	 * <p>
	 * {@code level} must not be null.
	 * 
	 * @param rootDirectory
	 * @param level
	 * @return String representation of created directory.
	 */
	static String createDirectory(String rootDirectory, LogLevel level) {
		String directory = toPathFormat(rootDirectory) + toPathFormat(level.getSubDirectory());
		return createDirectory(directory);
	}
	
	/**
	 * Creates the specified directory. If directory already exist, nothing happens.
	 * <p>
	 * The directory will be validated if it ends with the file separator.<br>
	 * If not, this will add the file separator at the end of directory path.
	 * 
	 * @param directory
	 * @return String representation of created directory.
	 */
	static String createDirectory(String directory) {

		directory = toPathFormat(directory);
		
		File file = new File(directory);
		if (!file.exists()) {
			file.mkdir();
		}
		return directory;
	}
	
	/**
	 * Converts the specified directory into a format similar to a path.<br>
	 * This will add the file separator if the specified directory is a non empty text and not ending with it.
	 * 
	 * @param directory
	 * @return
	 */
	static String toPathFormat(String directory) {
		if (!directory.isEmpty() && !directory.endsWith(PATH_DELIMITER)) {
			directory += PATH_DELIMITER;
		}
		return directory;
	}
}
