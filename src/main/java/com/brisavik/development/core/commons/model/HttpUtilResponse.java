/*
 * Result of an HTTP call holding status code, body text and headers mapped from name to a list of
 * values. The fields are final, but the header map is stored and returned as given.
 */
package com.brisavik.development.core.commons.model;

import java.util.List;
import java.util.Map;

public class HttpUtilResponse {
	private final Integer code;
	private final String payload;
	private final Map<String, List<String>> headers;

	public HttpUtilResponse(Integer code, String payload, Map<String, List<String>> headers) {
		this.code = code;
		this.payload = payload;
		this.headers = headers;
	}

	public Integer getCode() {
		return this.code;
	}

	public String getPayload() {
		return this.payload;
	}
	public Map<String,List<String>> getHeaders(){
		return this.headers;
	}

	@Override
	public String toString() {
		// Includes the whole payload and header map in the text.
		return "HttpUtilResponse [code=" + this.code + ", payload=" + this.payload + ", headers=" + this.headers + "]";
	}
}
