/*
 * Sends HTTP or HTTPS requests from an HttpUtilRequest and returns an HttpUtilResponse, with the
 * whole exchange written inline in two parallel private methods. httpsRequest and httpRequest
 * differ only in the HTTPS connection type and its default SSL socket factory. Neither accepts a
 * hook to adjust the connection, and both read the response with readLine and concatenate the
 * lines with no separator. The remaining static helpers probe a URL for its status, serialize
 * objects, URL-encode and URL-decode strings, and turn servlet bodies or parts into objects
 * through Jackson.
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
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

public class HttpUtil {

	public static HttpUtilResponse send(HttpUtilRequest request) throws IOException
	{
		// The prefix match ignores case, and "https" is tested before "http" because every https
		// URL also starts with "http". Any other scheme throws IOException.
		if (request.getUrl().toLowerCase().startsWith("https"))
		{
			return HttpUtil.httpsRequest(request);
		}
		else if (request.getUrl().toLowerCase().startsWith("http"))
		{
			return HttpUtil.httpRequest(request);
		}
	    throw new IOException("Malformed URL provided");
	}
	
	
	/**
	 * Opens the connection with the default SSL factory, applies the method, headers and optional
	 * body, then reads the status and body.
	 */
	private static HttpUtilResponse httpsRequest(HttpUtilRequest request) throws IOException
	{
		HttpsURLConnection urlConnection = null;
		URL url = null;
		
		String httpResponse = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		
		OutputStream os = null;
		
		Integer code = null;
		
		url = new URL(request.getUrl());
        urlConnection = (HttpsURLConnection) url.openConnection();
        SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory
        .getDefault();
        urlConnection.setSSLSocketFactory(sslSocketFactory);
        
        urlConnection.setRequestMethod(request.getMethod().toString());
        // Output is enabled for every method, even when no body will be written.
        urlConnection.setDoOutput(true);
        if (request.getHeaders() != null)
        {
        	for(String key : request.getHeaders().keySet())
        	{
        		urlConnection.setRequestProperty(key, request.getHeaders().get(key));
        	}
        }
        
        // String bodies use the platform default charset, and other objects are Java-serialized.
        // The stream is only flushed here; getResponseCode below completes the exchange.
        if (request.getBody() != null)
        {
        	os = urlConnection.getOutputStream();
        	if (request.getBody() instanceof String)
				os.write(request.getBody().toString().getBytes());
        	else
        		os.write(convertToBytes(request.getBody()));
        	os.flush();
        }
        
        // Reading the code sends the request. Statuses 200 and 204 read the normal stream. Any
        // other status prefers the error stream and falls back to the normal stream when the error
        // stream is null. For example, 201 has no error stream, so the input stream is read, while
        // 404 with a body reads the error stream.
        code = urlConnection.getResponseCode();
        if (code == 200 || code == 204)
			br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		else
		{
			if (urlConnection.getErrorStream() != null)
				br = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
			else
				br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		}
        
        while((httpResponse = br.readLine()) != null) sb.append(httpResponse);
        // The lines were appended with no separator, so "a\nb" becomes "ab". An empty body becomes
        // null. httpResponse first served as the loop variable and is null after the loop, so it
        // is reassigned here.
        httpResponse = (sb.toString().equals("")) ? null : sb.toString();
        
		urlConnection.disconnect();
		return new HttpUtilResponse(code, httpResponse, urlConnection.getHeaderFields());
	}
	
	/**
	 * Plain HTTP counterpart of httpsRequest with the same steps, minus the SSL socket factory.
	 */
	private static HttpUtilResponse httpRequest(HttpUtilRequest request) throws IOException
	{
		HttpURLConnection urlConnection = null;
		URL url = null;
		
		String httpResponse = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		
		OutputStream os = null;
		
		Integer code = null;
		
		url = new URL(request.getUrl());
        urlConnection = (HttpURLConnection) url.openConnection();
        
        urlConnection.setRequestMethod(request.getMethod().toString());
        urlConnection.setDoOutput(true);
        if (request.getHeaders() != null)
        {
        	for(String key : request.getHeaders().keySet())
        	{
        		urlConnection.setRequestProperty(key, request.getHeaders().get(key));
        	}
        }
        if (request.getBody() != null)
        {
        	os = urlConnection.getOutputStream();
        	if (request.getBody() instanceof String)
				os.write(request.getBody().toString().getBytes());
        	else
        		os.write(convertToBytes(request.getBody()));
        	os.flush();
        }
        
        code = urlConnection.getResponseCode();
        // Uses the same stream choice as the HTTPS path: 200 and 204 read the input stream, and
        // other statuses read the error stream when it is present.
        if (code == 200 || code == 204)
			br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		else
		{
			if (urlConnection.getErrorStream() != null)
				br = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
			else
				br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		}
        
        while((httpResponse = br.readLine()) != null) sb.append(httpResponse);
        // The lines are joined without separators, and an empty result becomes null.
        httpResponse = (sb.toString().equals("")) ? null : sb.toString();
        urlConnection.disconnect();
        return new HttpUtilResponse(code, httpResponse, urlConnection.getHeaderFields());
      }
	
	/**
	 * Returns only the status code, or -1 for a null URL. Only an exact, case-sensitive "POST"
	 * sets headers and writes a body. Every other method string, such as "GET", leaves the
	 * connection's default method. A null method makes the switch throw NullPointerException.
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
					if (request.getRequestProperty() != null)
					{
						for(String key : request.getRequestProperty().keySet())
			        	{
			        		httpURL.setRequestProperty(key, request.getRequestProperty().get(key));
			        	}
					}
					
					OutputStream os = httpURL.getOutputStream();
					// A null body is not a String, so it reaches convertToBytes and the serialized
					// null reference is sent.
					if (request.getRequestBody() instanceof String)
					{
						// The branch taken is printed to standard output.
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
	 * Uses Java object serialization, so non-Serializable objects throw NotSerializableException.
	 */
	public static byte[] convertToBytes(Object object) throws IOException {
	    try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
	         ObjectOutput out = new ObjectOutputStream(bos)) {
	        out.writeObject(object);
	        return bos.toByteArray();
	    }
	}
	
	public static String toHttp(String str) throws UnsupportedEncodingException {
		// Form URL encoding in UTF-8: "a b&c" becomes "a+b%26c".
		return URLEncoder.encode(str, "UTF-8");
	}

	public static String fromHttp(String str) throws UnsupportedEncodingException {
		// Inverse of toHttp, so "+" decodes to a space.
		return URLDecoder.decode(str, "UTF-8");
	}
	
	private static <T> T deserialize(String json, Class<T> type) throws JsonParseException, JsonMappingException, IOException {
		// Builds a fresh mapper per call. Malformed JSON, or a property unknown to the target
		// type, throws under Jackson's defaults.
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(json, type);
	}

	public static String readRequestBody(HttpServletRequest request) throws IOException {
		// Lines are joined with the platform separator, using the request's character encoding.
		return request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
	}

	public static String readRequestPart(Part part) throws IOException {
		// Part bytes are decoded in the platform default charset before the lines are joined.
		return new BufferedReader(new InputStreamReader(part.getInputStream())).lines().collect(Collectors.joining(System.lineSeparator()));
	}

	public static <T> T deserialize(HttpServletRequest request, Class<T> type) throws IOException {
		// Reads the whole request body as text, then maps it to the given type.
		return deserialize(readRequestBody(request), type);
	}

	public static <T> T deserialize(Part part, Class<T> type) throws IOException {
		// Reads the whole part as text, then maps it to the given type.
		return deserialize(readRequestPart(part), type);
	}

	/**
	 * Demonstration entry point: prints the GET enum value, then sends a GET through the request
	 * object's own send method and prints the result; an IOException is only printed.
	 */
	public static void main(String[] args) {

		System.out.println(HttpMethod.GET);
		HttpUtilRequest httpRequest;
		try {
			httpRequest = new HttpUtilRequest("https://www.dota2.com/patches/", HttpMethod.GET);
			System.out.println(httpRequest.send());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
