/*
 * Sends load and status requests to a remote HTTP endpoint using a fixed username and password.
 * Each public method validates the request mode, then calls sendLoadCentralRequest, which builds a
 * URL-encoded query, sends it as a POST and rejects any reply containing "error". Each public
 * method then scans the reply text for its own failure words. The endpoint and credentials are set
 * once at construction and only read afterwards.
 */
package com.brisavik.development.core.lc.service.impl;

import com.brisavik.development.core.commons.ProjectProperties;
import com.brisavik.development.core.commons.model.HttpUtilRequest;
import com.brisavik.development.core.commons.model.enums.HttpMethod;
import com.brisavik.development.core.lc.common.exception.LoadCentralServiceException;
import com.brisavik.development.core.lc.model.LoadCentralRequest;
import com.brisavik.development.core.lc.service.LoadCentralService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class LoadCentralServiceImpl implements LoadCentralService {

	private final String endpoint;
	private final String username;
	private final String password;

	public LoadCentralServiceImpl(ProjectProperties properties) {
		// Reads the endpoint and credentials from the three shop.lc.api.* properties and applies
		// the same checks as the direct constructor.
		this(properties.getProperty("shop.lc.api.endpoint"), properties.getProperty("shop.lc.api.username"), properties.getProperty("shop.lc.api.password"));
	}
	
	public LoadCentralServiceImpl(String endpoint, String username, String password) {
		if (endpoint == null || endpoint.equals("")) {
			throw new IllegalStateException("Instantiation ERROR: endpoint cannot be null or empty string.");
		}
		if (username == null || username.equals("")) {
			throw new IllegalStateException("Instantiation ERROR: username cannot be null or empty string.");
		}
		// The password only has to be non-null, so an empty password is accepted, unlike the
		// endpoint and username.
		if (password == null) {
			throw new IllegalStateException("Instantiation ERROR: password cannot be null.");
		}
	
		this.endpoint = endpoint;
		this.username = username;
		this.password = password;
	}
	
	@Override
	public String sendLoad(LoadCentralRequest request) throws LoadCentralServiceException {
		
		// The mode comparison ignores case, so "i" also passes.
		if (!request.getMode().equalsIgnoreCase("I")) {
			throw new IllegalArgumentException("sendLoad ERROR: invalid requestMode " + request.getMode());
		}
		if (request.getLoadType() == null || request.getLoadType().equals("")) {
			throw new IllegalArgumentException("sendLoad ERROR: requestLoadType cannot be null or empty string.");
		}

		final String response = sendLoadCentralRequest(request);
		
		// Catches VirTex incorrect page, wrong parameters
		if (response.toLowerCase().contains("incorrect")) {
			throw new LoadCentralServiceException("sendLoad ERROR: " + response);
		}
		
		return response;
	}

	@Override
	public String checkLoadingStatus(LoadCentralRequest request) throws LoadCentralServiceException {
		
		if (!request.getMode().equalsIgnoreCase("C")) {
			throw new IllegalArgumentException("checkLoadingStatus ERROR: invalid requestMode " + request.getMode());
		}

		final String response = sendLoadCentralRequest(request);
		
		// Catches VirTex unknown status, wrong transaction id
		if (response.toLowerCase().contains("unknown")) {
			throw new LoadCentralServiceException("checkLoadingStatus ERROR: " + response);
		}

		// Pending transactions are reported with the message "302"
		if (response.toLowerCase().contains("pending")) {
			// Callers can only tell a pending transaction from other failures by comparing
			// getMessage() with "302".
			throw new LoadCentralServiceException("302");
		}
		
		return response;
	}

	/**
	 * Will throw all error exception with loadCentralRequest mode and transId
	 * in the message; username and password are left out.
	 * 
	 * @param request
	 * @return
	 * @throws LoadCentralServiceException
	 */
	private String sendLoadCentralRequest(LoadCentralRequest request) throws LoadCentralServiceException {

		final StringBuilder endpointParameters = new StringBuilder();
		// Parameters follow a leading "?" in a fixed order, so the endpoint must not already carry
		// a query string. Each value is UTF-8 URL-encoded, e.g. "+63 917" becomes "%2B63+917".
		endpointParameters.append("?m=").append(encode(request.getMode()));
		endpointParameters.append("&c=").append(encode(username));
		endpointParameters.append("&cp=").append(encode(password));
		endpointParameters.append("&nm=").append(encode(request.getMsisdn()));
		endpointParameters.append("&lType=").append(encode(request.getLoadType()));
		endpointParameters.append("&tId=").append(encode(request.getTransId()));
		
		try {
			// The whole query travels in the URL of a POST request, and the reply payload is
			// handled as plain text.
			final String response = new HttpUtilRequest(endpoint + endpointParameters.toString(), HttpMethod.POST).send().getPayload();

			// Catches all VirTex errors
			if (response.toLowerCase().contains("error")) {
				throw new LoadCentralServiceException(response);
			}
			
			return response;
		} catch (Exception e) {
			throw new LoadCentralServiceException("Sending loadCentralRequest mode - " + request.getMode() + " transId - " + request.getTransId() + " - "+ e.getMessage());
		}
	}

	private static String encode(String value) {
		// String.valueOf turns a null value, such as a loadType missing from servlet parameters,
		// into the text "null", so URLEncoder never receives null.
		return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) {
		
		final String endpoint = "http://203.0.113.10/services/lc/AP";
		final String username = "YOUR_USERNAME";
		final String password = "YOUR_PASSWORD";
		
		final String msisdn = "09170000000";
		final LoadCentralService loadCentralService = new LoadCentralServiceImpl(endpoint, username, password);
		
		// Test checkLoadingStatus
		try {
			// The transId is the msisdn followed by the current epoch milliseconds. Only
			// LoadCentralServiceException is caught, so an IllegalArgumentException from
			// validation ends main.
			final LoadCentralRequest request = new LoadCentralRequest(msisdn, msisdn + System.currentTimeMillis());
			loadCentralService.checkLoadingStatus(request);
		} catch (LoadCentralServiceException e) {
			System.out.println("LoadCentralServiceImpl.main() checkLoadingStatus ERROR: " + e);
			e.printStackTrace();
		}

		// Test loading
		try {
			final LoadCentralRequest request = new LoadCentralRequest(msisdn, msisdn + System.currentTimeMillis(), "ROM360");
			loadCentralService.sendLoad(request);
		} catch (LoadCentralServiceException e) {
			System.out.println("LoadCentralServiceImpl.main() sendLoad ERROR: " + e);
			e.printStackTrace();
		}
	}
}
