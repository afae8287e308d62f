package com.brisavik.development.core.lc;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.Fake;
import com.brisavik.development.core.commons.ProjectProperties;
import com.brisavik.development.core.lc.common.exception.LoadCentralServiceException;
import com.brisavik.development.core.lc.model.LoadCentralRequest;
import com.brisavik.development.core.lc.service.LoadCentralService;
import com.brisavik.development.core.lc.service.impl.LoadCentralServiceImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.LoadCentralStub;

class LoadCentralTest {

	private static final String MSISDN = "09170000000";

	private static HttpServer quick;
	/**
	 * Both servers live for the whole class and keep every accepted transaction, so each test uses
	 * fresh transaction ids.
	 */
	private static HttpServer slow;

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the system pick a free port; the last argument is the processing delay in
		// milliseconds.
		quick = LoadCentralStub.start(0, "user", "secret", 0);
		// With a 60000 ms delay, a status check made within a minute of the load is still pending.
		slow = LoadCentralStub.start(0, "user", "secret", 60000);
	}

	@AfterAll
	static void stop() {
		quick.stop(0);
		slow.stop(0);
	}

	/** Made as its users make it, from the shop.lc.api.* settings. */
	private static LoadCentralService service(HttpServer server, String password) throws IOException {
		// The endpoint takes the port the server was actually given.
		String settings = "shop.lc.api.endpoint=http://127.0.0.1:" + server.getAddress().getPort() + "/lc/AP\n"
				+ "shop.lc.api.username=user\nshop.lc.api.password=" + password;
		return new LoadCentralServiceImpl(new ProjectProperties(new ByteArrayInputStream(settings.getBytes())));
	}

	private static String tId() {
		return "T" + System.nanoTime();
	}

	@Test
	void sendLoadThenCheckItsStatus() throws Exception {
		LoadCentralService service = service(quick, "secret");
		String tId = tId();
		String accepted = service.sendLoad(new LoadCentralRequest(MSISDN, tId, "ROM360"));
		assertTrue(accepted.contains(tId) && accepted.contains(MSISDN) && accepted.contains("ROM360"), accepted);
		assertEquals(accepted, service.checkLoadingStatus(new LoadCentralRequest(MSISDN, tId)));

		// values are sent as given, query delimiters included
		String order = tId() + " #2&3";
		assertTrue(service.sendLoad(new LoadCentralRequest(MSISDN, order, "ROM360")).contains("tId=" + order));
	}

	@Test
	void errorAnswers() throws Exception {
		LoadCentralService service = service(quick, "secret");
		// These are refused before anything is sent: a load without a load type, a status check
		// that carries one, and an empty load type.
		assertThrows(IllegalArgumentException.class, () -> service.sendLoad(new LoadCentralRequest(MSISDN, tId())));
		assertThrows(IllegalArgumentException.class, () -> service.checkLoadingStatus(new LoadCentralRequest(MSISDN, tId(), "ROM360")));
		assertThrows(IllegalArgumentException.class, () -> service.sendLoad(new LoadCentralRequest(MSISDN, tId(), "")));

		LoadCentralServiceException wrongPassword = assertThrows(LoadCentralServiceException.class,
				() -> service(quick, "guess").sendLoad(new LoadCentralRequest(MSISDN, tId(), "ROM360")));
		assertTrue(wrongPassword.getMessage().contains("error"));

		String tId = tId();
		service.sendLoad(new LoadCentralRequest(MSISDN, tId, "ROM360"));
		// Reusing an accepted id is refused even with another number and product.
		LoadCentralServiceException duplicate = assertThrows(LoadCentralServiceException.class,
				() -> service.sendLoad(new LoadCentralRequest("09179999999", tId, "ROM60")));
		assertTrue(duplicate.getMessage().contains("error"));

		// a servlet request without nm
		assertThrows(IllegalArgumentException.class, () -> new LoadCentralRequest(Fake.of(HttpServletRequest.class,
				Map.of("getParameter:tId", tId(), "getParameter:lType", "ROM360", "getParameter:m", "I"))));
		assertTrue(assertThrows(LoadCentralServiceException.class,
				() -> service.sendLoad(new LoadCentralRequest(MSISDN + "x", tId(), "ROM360"))).getMessage().contains("incorrect"));

		// A status check for an id that was never loaded gets the unknown-id answer.
		assertTrue(assertThrows(LoadCentralServiceException.class,
				() -> service.checkLoadingStatus(new LoadCentralRequest(MSISDN, tId()))).getMessage().contains("unknown"));

		LoadCentralService pending = service(slow, "secret");
		String later = tId();
		pending.sendLoad(new LoadCentralRequest(MSISDN, later, "ROM360"));
		assertEquals("302", assertThrows(LoadCentralServiceException.class,
				() -> pending.checkLoadingStatus(new LoadCentralRequest(MSISDN, later))).getMessage());
	}

	@Test
	void requestsFromAServletRequestAndRefusedValues() {
		LoadCentralRequest request = new LoadCentralRequest(Fake.of(HttpServletRequest.class,
				Map.of("getParameter:tId", "T1", "getParameter:nm", MSISDN, "getParameter:lType", "ROM360", "getParameter:m", "I")));
		// The tId, nm, lType and m parameters land in the transaction id, number, load type and
		// mode.
		assertEquals("T1", request.getTransId());
		assertEquals(MSISDN, request.getMsisdn());
		assertEquals("ROM360", request.getLoadType());
		assertEquals("I", request.getMode());

		// Empty required values are refused when the request is built, before any call is made.
		assertThrows(IllegalArgumentException.class, () -> new LoadCentralRequest("", "T1", "ROM360"));
		assertThrows(IllegalArgumentException.class, () -> new LoadCentralRequest(MSISDN, ""));
		assertThrows(IllegalArgumentException.class, () -> new LoadCentralRequest("T1", MSISDN, "ROM360", ""));
	}
}
