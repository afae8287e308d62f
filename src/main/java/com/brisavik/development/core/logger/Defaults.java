/*
 * Holds three mutable static defaults, each starting as an empty string.
 */
package com.brisavik.development.core.logger;

class Defaults {

	public static String DIRECTORY = "";
	public static String LEVEL = "";
	public static String SUBDIRECTORY = "";
}
