/*
 * Keeps one process-wide Properties instance in a static field. initialize always replaces it:
 * with properties loaded from the stream, or with an empty instance when the stream is null. The
 * getInstance methods create an instance only when none exists yet. A load failure in initialize
 * leaves the field null, so a later getInstance call yields an empty instance.
 */
package com.brisavik.development.core.commons;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ProjectProperties extends Properties {
	private static ProjectProperties projectProperties;
	/**
	 * Stays null until a stream load finishes; isInitialized treats null as false and any value as
	 * true.
	 */
	private static Boolean isInitialized;
	private InputStream inputStream;

	public ProjectProperties(InputStream inputStream) throws IOException {
		this.inputStream = inputStream;
		load(this.inputStream);
		
		isInitialized = true;
	}
	
	public ProjectProperties() throws IOException {
		// Clears the static field; the caller then assigns the new empty object to it.
		projectProperties = null;
	}
	
	public static synchronized void initialize(InputStream inputStream) {
		if(inputStream != null) {
			try {
				projectProperties = new ProjectProperties(inputStream);
			} catch (FileNotFoundException e) {
				projectProperties = null;
				e.printStackTrace();
			} catch(IOException e) {
				projectProperties = null;
				e.printStackTrace();
			}
		} else {
			try {
				projectProperties = new ProjectProperties();
			} catch(IOException e) {
				System.out.println("doods : " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	public static ProjectProperties getInstance() {
		if(projectProperties == null) {
			try {
				projectProperties = new ProjectProperties();
			} catch (IOException e) {
				System.out.println("ProjectProperties.getInstance() " + e);
			}
		}
		
		return projectProperties;
	}
	
	/**
	 * The stream is used only when no instance exists yet; otherwise the existing instance is
	 * returned unchanged.
	 */
	public static ProjectProperties getInstance(InputStream inputStream) {
		if(projectProperties == null) {
			try {
				projectProperties = new ProjectProperties(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return projectProperties;
	}
	
	/**
	 * Returns the stored stream, which the loading constructor has already consumed through load.
	 */
	public InputStream getPropertiesPath() {
		return inputStream;
	}

	public void setPropertiesPath(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public static boolean isInitialized() {
		if(isInitialized == null) return false;
		
		return true;
	}
}
