/*
 * Carries the parts of one HTTP call in final fields: the URL, the method, an optional body and
 * optional headers. send passes the whole object to HttpUtil, which performs the call and returns
 * its response.
 */
package com.brisavik.development.core.commons.model;

import com.brisavik.development.core.commons.model.enums.HttpMethod;
import com.brisavik.development.core.tools.HttpUtil;

import java.io.IOException;
import java.util.Map;

/**
 * A request for HttpUtil or HttpClientUtil: URL, method, optional body and headers.
 */
public class HttpUtilRequest {
	private final String url;
	private final HttpMethod method;
	private final Object body;
	private final Map<String, String> headers;

	/**
	 * Use this shorthand for a call with neither body nor headers; both stay null, so code that
	 * reads getBody or getHeaders must allow for null.
	 */
	public HttpUtilRequest(String url, HttpMethod method) {
		this(url, method, null, null);
	}

	public HttpUtilRequest(String url, HttpMethod method, Object body, Map<String, String> headers) {
		this.url = url;
		this.method = method;
		this.body = body;
		this.headers = headers;
	}

	/**
	 * HttpUtil.send makes the call; any IOException it throws reaches the caller unchanged.
	 */
	public HttpUtilResponse send() throws IOException {
		return HttpUtil.send(this);
	}

	public String getUrl() {
		return this.url;
	}

	public HttpMethod getMethod() {
		return this.method;
	}

	public Object getBody() {
		return this.body;
	}

	public Map<String, String> getHeaders() {
		return this.headers;
	}
}
