/*
 * Runs HttpUtil and HttpClientUtil against a local JDK HTTP server that either echoes each request
 * or answers with a chosen status code, and checks method, headers, body, status and error
 * payloads. Both helpers return error responses with their bodies instead of throwing, return the
 * status from checkURL, and raise IOException for URLs that are not HTTP. The last test covers
 * reading servlet bodies and parts, mapping JSON onto a plain class, and form encoding.
 */
package com.brisavik.development.core.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.Fake;
import com.brisavik.development.core.commons.model.HttpUtilRequest;
import com.brisavik.development.core.commons.model.HttpUtilResponse;
import com.brisavik.development.core.commons.model.UtilRequest;
import com.brisavik.development.core.commons.model.enums.HttpMethod;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HttpTest {

	/**
	 * Shared by all tests; url is built from the port the server was given.
	 */
	private static HttpServer server;
	private static String url;
	/** what the last request brought: method|X-Test header|X-Hook header|body */
	private static String received;

	/**
	 * Public fields and the implicit no-argument constructor let the JSON helpers fill it.
	 */
	public static class Item {
		public String name;
		public int count;
	}

	@BeforeAll
	static void start() throws IOException {
		// Port 0 picks a free port, and binding to loopback keeps the server local.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", HttpTest::answer);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	/** /echo answers 200 with what arrived, /status/N answers N with an error body. */
	private static void answer(HttpExchange exchange) throws IOException {
		// An absent header prints as null, which is why expected strings read like
		// PUT|t|null|payload.
		received = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("X-Test") + "|"
				+ exchange.getRequestHeaders().getFirst("X-Hook") + "|" + new String(exchange.getRequestBody().readAllBytes());
		String path = exchange.getRequestURI().getPath();
		// "/status/" is 8 characters long, so /status/404 yields code 404; any other path answers
		// 200.
		int code = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
		byte[] body = (code == 200 ? received : "failed " + code).getBytes();
		exchange.getResponseHeaders().set("Reply", "yes");
		// A HEAD response carries no body: length -1 tells HttpServer that none follows, and
		// nothing is written.
		boolean empty = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(code, empty ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			if (!empty) os.write(body);
		}
	}

	@Test
	void httpUtilSendsTheMethodHeadersAndBody() throws IOException {
		HttpUtilResponse put = HttpUtil.send(new HttpUtilRequest(url + "/echo", HttpMethod.PUT, "payload", Map.of("X-Test", "t")));
		assertEquals(200, put.getCode());
		assertEquals("PUT|t|null|payload", put.getPayload());
		// Response headers come back as a map of value lists.
		assertEquals("yes", put.getHeaders().get("Reply").get(0));

		assertEquals("DELETE|null|null|", HttpUtil.send(new HttpUtilRequest(url + "/echo", HttpMethod.DELETE)).getPayload());
		// send can also be called on the request itself.
		HttpUtilResponse head = new HttpUtilRequest(url + "/echo", HttpMethod.HEAD).send();
		assertEquals(200, head.getCode());
		// HEAD brings no body, so the payload is null rather than empty, while received shows the
		// request still arrived.
		assertNull(head.getPayload());
		assertEquals("HEAD|null|null|", received);
		assertEquals("GET|null|null|", new HttpUtilRequest(url + "/echo", HttpMethod.GET).send().getPayload());

		// A 500 answer is returned with its code and error body instead of raising an exception; a
		// null header map is accepted.
		HttpUtilResponse error = HttpUtil.send(new HttpUtilRequest(url + "/status/500", HttpMethod.POST, "x", null));
		assertEquals(500, error.getCode());
		assertEquals("failed 500", error.getPayload());
		// A scheme other than HTTP is refused with an IOException.
		assertThrows(IOException.class, () -> HttpUtil.send(new HttpUtilRequest("ftp://127.0.0.1/", HttpMethod.GET)));
	}

	@Test
	void httpClientUtilSendsWithAndWithoutTheHook() throws IOException {
		HttpUtilRequest request = new HttpUtilRequest(url + "/echo", HttpMethod.POST, "{}", Map.of("X-Test", "t"));
		assertEquals("POST|t|null|{}", HttpClientUtil.send(request).getPayload());
		// The hook gets the connection before the request goes out, so a header it sets reaches
		// the server.
		HttpUtilResponse hooked = HttpClientUtil.send(request, connection -> connection.setRequestProperty("X-Hook", "on"));
		assertEquals("POST|t|on|{}", hooked.getPayload());

		HttpUtilResponse missing = HttpClientUtil.send(new HttpUtilRequest(url + "/status/404", HttpMethod.GET));
		assertEquals(404, missing.getCode());
		assertEquals("failed 404", missing.getPayload());
		assertThrows(IOException.class, () -> HttpClientUtil.send(new HttpUtilRequest("file:///tmp", HttpMethod.GET)));
	}

	@Test
	void checkUrlReturnsTheStatus() throws IOException {
		// checkURL sends the method, headers and body and returns only the status code.
		assertEquals(200, HttpUtil.checkURL(new UtilRequest(url + "/echo", "POST", Map.of("X-Test", "a"), "body a")));
		assertEquals("POST|a|null|body a", received);
		assertEquals(201, HttpClientUtil.checkURL(new UtilRequest(url + "/status/201", "POST", Map.of("X-Test", "b"), "body b")));
		assertEquals("POST|b|null|body b", received);
		assertEquals(404, HttpUtil.checkURL(new UtilRequest(url + "/status/404", "GET", null, null)));
		assertEquals("GET|null|null|", received);
		// A null URL gives -1 instead of an exception, in both helpers.
		assertEquals(-1, HttpUtil.checkURL(new UtilRequest(null, "POST", null, null)));
		assertEquals(-1, HttpClientUtil.checkURL(new UtilRequest(null, "GET", null, null)));
	}

	@Test
	void servletBodiesAndFormEncoding() throws IOException {
		String json = "{\"name\":\"load\",\n\"count\":2}";
		// The JSON spans two lines, so the whole body must be read for it to parse.
		Item fromRequest = HttpUtil.deserialize(Fake.of(HttpServletRequest.class, Map.of("getReader", new BufferedReader(new StringReader(json)))), Item.class);
		assertEquals("load", fromRequest.name);
		assertEquals(2, fromRequest.count);
		Item fromPart = HttpClientUtil.deserialize(Fake.of(Part.class, Map.of("getInputStream", new ByteArrayInputStream(json.getBytes()))), Item.class);
		assertEquals("load", fromPart.name);
		// Both readers give the same text for a two-line body, whether it comes from the reader or
		// from the byte stream.
		assertEquals(HttpClientUtil.readRequestBody(Fake.of(HttpServletRequest.class, Map.of("getReader", new BufferedReader(new StringReader("a\nb"))))),
				HttpUtil.readRequestPart(Fake.of(Part.class, Map.of("getInputStream", new ByteArrayInputStream("a\nb".getBytes())))));
		// JSON that cannot be parsed surfaces as an IOException.
		assertThrows(IOException.class, () -> HttpUtil.deserialize(Fake.of(Part.class, Map.of("getInputStream", new ByteArrayInputStream("{".getBytes()))), Item.class));

		// Form encoding turns a space into +, & into %26, = into %3D, and é into its UTF-8 bytes
		// %C3%A9.
		assertEquals("a+b%26c%3D%C3%A9", HttpUtil.toHttp("a b&c=é"));
		assertEquals("a b&c=é", HttpClientUtil.fromHttp(HttpClientUtil.toHttp("a b&c=é")));
		assertEquals("x y", HttpUtil.fromHttp("x+y"));
		// A % followed by non-hex characters is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> HttpUtil.fromHttp("%zz"));
	}
}
