/*
 * Carries one request for checkURL in final fields: the URL, the method name, the header map and
 * the body.
 */
package com.brisavik.development.core.commons.model;

import java.util.Map;

/**
 * A request for checkURL: URL, method name, headers and body.
 */
public class UtilRequest {
	private final String url;
	/**
	 * The method is kept as a plain name rather than an HttpMethod value, so nothing here checks
	 * that it is a valid method.
	 */
	private final String method;
	/**
	 * Maps header names to their values.
	 */
	private final Map<String, String> requestProperty;
	private final Object requestBody;

	public UtilRequest(String url, String method, Map<String, String> requestProperty, Object requestBody) {
		this.url = url;
		this.method = method;
		this.requestProperty = requestProperty;
		this.requestBody = requestBody;
	}

	public String getUrl() {
		return this.url;
	}

	public String getMethod() {
		return this.method;
	}

	public Map<String, String> getRequestProperty() {
		return this.requestProperty;
	}

	public Object getRequestBody() {
		return this.requestBody;
	}
}
