/*
 * Pairs a body with a response code parsed from text; a non-numeric or null code makes the
 * constructor throw NumberFormatException.
 */
package com.brisavik.development.core.commons.model;

public class LogEntry {
	private int responseCode;
	private String body;
	
	public LogEntry(String body, String responseCode) {
		this.body = body;
		this.responseCode = Integer.parseInt(responseCode);
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getBody() {
		return body;
	}

}
