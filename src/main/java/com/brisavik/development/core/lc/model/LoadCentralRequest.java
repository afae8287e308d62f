/*
 * Immutable request for one call to the load service. The short constructors fix the mode ("C" for
 * a status check, "I" for sending load), and every constructor funnels into the four-argument one
 * that validates the fields.
 */
package com.brisavik.development.core.lc.model;

import javax.servlet.http.HttpServletRequest;

public class LoadCentralRequest {

	private final String transId;
	private final String msisdn;
	private final String loadType;
	private final String mode;

	/**
	 * This is specially for check loading status
	 * 
	 * @param msisdn
	 * @param transId
	 */
	public LoadCentralRequest(String msisdn, String transId) {
		// Arguments arrive as (msisdn, transId) but are passed on as (transId, msisdn); loadType
		// becomes the empty string.
		this(transId, msisdn, "", "C");
	}

	/**
	 * This is specially for sending load via LoadCentral
	 * 
	 * @param msisdn
	 * @param transId
	 * @param loadType
	 */
	public LoadCentralRequest(String msisdn, String transId, String loadType) {
		this(transId, msisdn, loadType, "I");
	}

	/**
	 * This is specially for request from URL
	 * 
	 * @param request
	 */
	public LoadCentralRequest(HttpServletRequest request) {
		// Parameters tId, nm, lType and m map to transId, msisdn, loadType and mode; a missing
		// tId, nm or m gives null and makes the constructor throw, while a missing lType is kept
		// as null.
		this(request.getParameter("tId"), request.getParameter("nm"), request.getParameter("lType"), request.getParameter("m"));
	}
	
	/**
	 * Mode is only checked for emptiness here; whether it is "I" or "C" is enforced by the service
	 * method that receives the request.
	 */
	public LoadCentralRequest(String transId, String msisdn, String loadType, String mode) {
		if (msisdn == null || msisdn.equals("")) {
			throw new IllegalArgumentException("Instantiation ERROR: msisdn cannot be null or empty string.");
		}
		if (transId == null || transId.equals("")) {
			throw new IllegalArgumentException("Instantiation ERROR: transId cannot be null or empty string.");
		}
		if (mode == null || mode.equals("")) {
			throw new IllegalArgumentException("Instantiation ERROR: mode cannot be null or empty string.");
		}
		
		this.transId = transId;
		this.msisdn = msisdn;
		this.loadType = loadType;
		this.mode = mode;
	}
	
	public String getTransId() {
		return transId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getLoadType() {
		return loadType;
	}

	public String getMode() {
		return mode;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LoadCentralRequest [transId=").append(transId).append(", msisdn=").append(msisdn)
				.append(", loadType=").append(loadType).append(", mode=").append(mode).append("]");
		return builder.toString();
	}
}
