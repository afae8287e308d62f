/*
 * Describes one IPv4 address range and the country it belongs to, with each bound held both as a
 * number (rangeStart, rangeEnd) and as a dotted string. It also holds a separate ipAddress to be
 * looked up, which getIpInLong turns into an unsigned number.
 */
package com.brisavik.development.core.ip.model;

import com.brisavik.development.core.commons.model.AbstractEntity;

/**
 * A range of IPv4 addresses and the country it belongs to; ipAddress is the address to look up.
 */
public class IPRange extends AbstractEntity {
	private Long rangeStart;
	private Long rangeEnd;
	private String ipStart;
	private String ipEnd;
	private String countryCode;
	private String country;
	/**
	 * The full constructor does not set this, so call setIpAddress before getIpInLong.
	 */
	private String ipAddress;

	public IPRange() {
	}

	public IPRange(Long id, Long rangeStart, Long rangeEnd, String ipStart, String ipEnd, String countryCode, String country) {
		super(id);
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.ipStart = ipStart;
		this.ipEnd = ipEnd;
		this.countryCode = countryCode;
		this.country = country;
	}

	public Long getRangeStart() {
		return rangeStart;
	}

	public Long getRangeEnd() {
		return rangeEnd;
	}

	public String getIpStart() {
		return ipStart;
	}

	public void setIpStart(String ipStart) {
		this.ipStart = ipStart;
	}

	public String getIpEnd() {
		return ipEnd;
	}

	public void setIpEnd(String ipEnd) {
		this.ipEnd = ipEnd;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * The dotted IPv4 address as its unsigned number: "1.0.0.1" gives 16777217.
	 */
	public Long getIpInLong() {
		long ip = 0;
		for (String part : ipAddress.split("\\.")) {
			ip = (ip << 8) + Long.parseLong(part);
		}
		return ip;
	}
}
