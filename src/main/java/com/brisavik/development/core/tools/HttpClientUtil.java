/*
 * Sends HTTP or HTTPS requests described by an HttpUtilRequest and wraps the status code, body
 * text and response headers in an HttpUtilResponse. It also reads servlet request bodies and
 * multipart parts as text, turns that text into objects with Jackson, and URL-encodes or
 * URL-decodes strings. send picks the connection type from the URL prefix, then httpRequest runs
 * one fixed sequence: the caller's consumer, the method, the headers, the body, and reading the
 * response. All members are static and share no state, so each call opens its own connection.
 */
package com.brisavik.development.core.tools;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brisavik.development.core.commons.model.HttpUtilRequest;
import com.brisavik.development.core.commons.model.HttpUtilResponse;
import com.brisavik.development.core.commons.model.UtilRequest;
import com.brisavik.development.core.commons.model.enums.HttpMethod;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

public class HttpClientUtil {

	/**
	 * Demonstration entry point that sends one POST with a Content-Type header through send and
	 * prints the response; any failure is rethrown unchecked.
	 */
	public static void main(String[] args) {
		try {
			// Double-brace initialization: an anonymous HashMap subclass fills itself in its
			// instance initializer.
			HashMap<String, String> hashMap = new HashMap<String, String>() {
				{
					put("Content-Type", "application/json");
				}
			};
			HttpUtilRequest httpRequest = new HttpUtilRequest("http://httpbin.org/post", HttpMethod.POST, "JSON", hashMap);
			HttpUtilResponse send = HttpClientUtil.send(httpRequest);
			System.out.println(send);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static HttpUtilResponse send(HttpUtilRequest request) throws IOException {
		// Delegates with a consumer that does nothing, so the connection keeps its defaults.
		return send(request, _IGNORE -> {});
	}

	public static HttpUtilResponse send(HttpUtilRequest request, Consumer<HttpURLConnection> httpURLConnectionConsumer) throws IOException {
		if (request.getUrl().toLowerCase().startsWith("https"))
			return httpRequest(request, getHttpsUrlConnection(request.getUrl()), httpURLConnectionConsumer);
		else if (request.getUrl().toLowerCase().startsWith("http"))
			return httpRequest(request, getHttpUrlConnection(request.getUrl()), httpURLConnectionConsumer);
		throw new IOException("Malformed URL provided");
	}

	private static HttpsURLConnection getHttpsUrlConnection(String rawUrl) throws IOException {
		URL url = new URL(rawUrl);
		HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		// Installs the JVM default SSL socket factory on this one connection.
		SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		urlConnection.setSSLSocketFactory(sslSocketFactory);
		return urlConnection;
	}

	private static HttpURLConnection getHttpUrlConnection(String rawUrl) throws IOException {
		URL url = new URL(rawUrl);
		return (HttpURLConnection) url.openConnection();
	}

	private static HttpUtilResponse httpRequest(HttpUtilRequest request, HttpURLConnection httpURLConnection, Consumer<HttpURLConnection> httpURLConnectionConsumer) throws IOException {
		// The consumer runs before the method and headers are set, so it can adjust things such as
		// timeouts. Any method or request property it sets that the request also defines is
		// overwritten by the lines below.
		httpURLConnectionConsumer.accept(httpURLConnection);
		httpURLConnection.setRequestMethod(request.getMethod().toString());
		httpURLConnection.setDoOutput(true);

		setHeaders(request.getHeaders(), httpURLConnection);

		setRequestBody(request, httpURLConnection);

		// Lines are joined with the platform separator, so the body's own line endings are
		// normalised and a trailing newline is dropped.
		String responseBody = new BufferedReader(
			HttpClientUtil.getInputStream(httpURLConnection)
		).lines().collect(Collectors.joining(System.lineSeparator()));
		// An empty body is reported as null rather than "".
		String httpResponse = responseBody.equals("") ? null : responseBody;
		httpURLConnection.disconnect();
		return new HttpUtilResponse(httpURLConnection.getResponseCode(), httpResponse, httpURLConnection.getHeaderFields());
	}

	private static void setRequestBody(HttpUtilRequest request, HttpURLConnection httpURLConnection) throws IOException {
		// A null body skips the output stream entirely. String bodies are sent as bytes in the
		// platform default charset, and any other object is Java-serialized. try-with-resources
		// closes the stream after the flush.
		if (request.getBody() != null) {
			try (OutputStream os = httpURLConnection.getOutputStream()) {
				if (request.getBody() instanceof String)
					os.write(request.getBody().toString().getBytes());
				else
					os.write(convertToBytes(request.getBody()));
				os.flush();
			}
		}
	}

	private static void setHeaders(Map<String, String> headers, HttpURLConnection httpURLConnection) {
		// A null map means no headers are sent. Each entry replaces any earlier value for the same
		// key.
		if (headers != null)
			for (String key : headers.keySet())
				httpURLConnection.setRequestProperty(key, headers.get(key));
	}

	private static InputStreamReader getInputStream(HttpURLConnection httpURLConnection) throws IOException {
		// Reading the status forces the exchange to finish, so the error stream is populated. If
		// the error stream exists it is preferred; otherwise the normal input stream is read.
		httpURLConnection.getResponseCode();
		if (httpURLConnection.getErrorStream() != null)
			return new InputStreamReader(httpURLConnection.getErrorStream());

		return new InputStreamReader(httpURLConnection.getInputStream());
	}

	/**
	 * Returns only the status code, or -1 when the URL is null. The method string is matched
	 * exactly and case-sensitively, so only "POST" writes headers and a body. Any other value,
	 * such as "GET", falls to default and leaves the connection's default method. A null method
	 * makes the switch throw NullPointerException.
	 */
	public static Integer checkURL(UtilRequest request) throws IOException {
  	int httpResponse = -1;
		String sUrl = request.getUrl();

		if (sUrl != null)
		{
			URL url = new URL(sUrl);
			HttpURLConnection httpURL = (HttpURLConnection) url.openConnection();

			switch(request.getMethod())
			{
				case "POST" :
					httpURL.setRequestMethod("POST");
					httpURL.setDoOutput(true);
					
					HttpClientUtil.setHeaders(request.getRequestProperty(), httpURL);
					
					OutputStream os = httpURL.getOutputStream();
					// A null body is not a String, so it goes to convertToBytes, which serializes
					// the null reference.
					if (request.getRequestBody() instanceof String)
					{
						System.out.println("instanceof");
						os.write(request.getRequestBody().toString().getBytes());
					}
					else
					{
						System.out.println("else instanceof");
						os.write(convertToBytes(request.getRequestBody()));
					}
			        os.flush();
			        os.close();
					break;
				default : break;
			}
			httpResponse = httpURL.getResponseCode();
			httpURL.disconnect();
		}
		return httpResponse;
  }
	
	/**
	 * Uses Java object serialization: the object must implement Serializable, or
	 * NotSerializableException is thrown. The result begins with the serialization stream header.
	 */
	public static byte[] convertToBytes(Object object) throws IOException {
	    try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
	         ObjectOutput out = new ObjectOutputStream(bos)) {
	        out.writeObject(object);
	        return bos.toByteArray();
	    }
	}
	
	public static String toHttp(String str) throws UnsupportedEncodingException {
		// Form encoding: for example, "a b&c" becomes "a+b%26c".
		return URLEncoder.encode(str, "UTF-8");
	}

	public static String fromHttp(String str) throws UnsupportedEncodingException {
		// Reverses toHttp, so "+" decodes to a space.
		return URLDecoder.decode(str, "UTF-8");
	}

	private static <T> T deserialize(String json, Class<T> type) throws JsonParseException, JsonMappingException, IOException {
		// Creates a new mapper on each call. Malformed JSON, or a property that the target type
		// lacks, throws under Jackson's defaults.
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(json, type);
	}

	public static String readRequestBody(HttpServletRequest request) throws IOException {
		// The reader decodes with the request's character encoding.
		return request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
	}

	public static String readRequestPart(Part part) throws IOException {
		// Bytes are decoded in the platform default charset.
		return new BufferedReader(new InputStreamReader(part.getInputStream())).lines().collect(Collectors.joining(System.lineSeparator()));
	}

	public static <T> T deserialize(HttpServletRequest request, Class<T> type) throws IOException {
		return deserialize(readRequestBody(request), type);
	}

	public static <T> T deserialize(Part part, Class<T> type) throws IOException {
		return deserialize(readRequestPart(part), type);
	}

}
