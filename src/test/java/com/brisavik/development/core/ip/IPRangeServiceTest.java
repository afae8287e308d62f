/*
 * Loads three address ranges, two public ones and a private one lying above 2^31, then checks
 * lookup by address and listing by filter against them. The rows and the service are set up once
 * and shared by both tests.
 */
package com.brisavik.development.core.ip;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.Db;
import com.brisavik.development.core.ip.model.IPRange;
import com.brisavik.development.core.ip.service.impl.IPRangeServiceImpl;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IPRangeServiceTest {

	/**
	 * Static so the one-time setup can use it; it is handed to the bind step before the service is
	 * built.
	 */
	@TempDir
	static Path folder;

	private static IPRangeServiceImpl service;

	@BeforeAll
	static void setUp() throws Exception {
		Db.schema("geo_locations");
		Db.run("INSERT INTO geo_locations (range_start, range_end, ip_start, ip_end, country_code, country) VALUES"
				+ " (16777216, 16777471, '1.0.0.0', '1.0.0.255', 'AU', 'Australia'),"
				+ " (16777472, 16778239, '1.0.1.0', '1.0.3.255', 'CN', 'China'),"
				+ " (3232235520, 3232301055, '192.168.0.0', '192.168.255.255', 'ZZ', 'Private Network')");
		Db.bind(folder);
		// Built once with the name jdbc/test and used by both tests.
		service = new IPRangeServiceImpl("jdbc/test");
	}

	/**
	 * find takes an IPRange, so a probe is built holding only the address.
	 */
	private static IPRange at(String address) {
		IPRange item = new IPRange();
		item.setIpAddress(address);
		return item;
	}

	@Test
	void findGivesTheRangeHoldingTheAddress() throws Exception {
		IPRange range = service.find(at("1.0.0.1"));
		assertEquals("AU", range.getCountryCode());
		assertEquals("Australia", range.getCountry());
		assertEquals(16777216L, range.getRangeStart());
		assertEquals("China", service.find(at("1.0.3.255")).getCountry());
		// above 2^31: compared as an unsigned number
		assertEquals("ZZ", service.find(at("192.168.10.20")).getCountryCode());
		assertNull(service.find(at("8.8.8.8")));
		// Building the service also makes it the instance that getInstance hands back.
		assertSame(service, IPRangeServiceImpl.getInstance());
	}

	@Test
	void listMatchesCountryCodeAndCountryIgnoringCase() throws Exception {
		IPRange byCode = new IPRange();
		byCode.setCountryCode("cn");
		// The lowercase code still matches the stored CN; the result is cast to List so the first
		// hit can be read by index.
		assertEquals("China", ((List<IPRange>) service.list(byCode)).get(0).getCountry());

		IPRange byCountry = new IPRange();
		// A fragment of the country name in another case is enough to match Private Network.
		byCountry.setCountry("NETW");
		assertEquals("192.168.0.0", ((List<IPRange>) service.list(byCountry)).get(0).getIpStart());

		IPRange byStart = new IPRange();
		byStart.setIpStart("1.0.1.0");
		byStart.setIpEnd("1.0.3.255");
		// Start and end given together select only the range bounded by both.
		assertEquals(1, service.list(byStart).size());

		byCountry.setCountryCode("AU");
		// With country NETW and code AU both set, no row fits both, and list answers null rather
		// than an empty list.
		assertNull(service.list(byCountry));
		// A probe with no field set filters nothing and returns all three rows.
		assertEquals(3, service.list(new IPRange()).size());
	}
}
