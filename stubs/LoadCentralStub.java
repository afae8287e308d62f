// STAND-IN: this stands in for the LoadCentral e-load API, which can't be reached from here. A small
// HTTP server (JDK only) that takes the requests LoadCentralServiceImpl sends (query parameters
// m, c, cp, nm, lType, tId; any method), keeps the transactions it accepts in memory and answers
// in plain text. Start: java stubs/LoadCentralStub.java <port> <user> <password> [processing delay in ms]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoadCentralStub {

	/** An accepted transaction: its answer line and when its processing ends. */
	private record Transaction(String line, long doneAt) {
	}

	private final String user;
	private final String password;
	private final long delay;
	private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();

	private LoadCentralStub(String user, String password, long delay) {
		this.user = user;
		this.password = password;
		this.delay = delay;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args.length > 3 ? Long.parseLong(args[3]) : 0);
		System.out.println("LoadCentral stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts on the loopback address; port 0 takes a free port. */
	public static HttpServer start(int port, String user, String password, long delay) throws IOException {
		LoadCentralStub stub = new LoadCentralStub(user, password, delay);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] answer = (answer(parameters(exchange.getRequestURI().getRawQuery())) + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(answer);
		}
	}

	private static Map<String, String> parameters(String query) {
		Map<String, String> parameters = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				parameters.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	private static boolean missing(String value) {
		return value == null || value.isEmpty();
	}

	private String answer(Map<String, String> p) {
		if (!user.equals(p.get("c")) || !password.equals(p.get("cp"))) {
			return "error: invalid account";
		}
		String tId = p.get("tId");
		switch (String.valueOf(p.get("m")).toUpperCase()) {
			case "I": {
				String msisdn = p.get("nm");
				String product = p.get("lType");
				if (missing(tId) || missing(product) || missing(msisdn) || !msisdn.matches("\\d+")) {
					return "incorrect parameters: tId, nm (a mobile number) and lType are required";
				}
				Transaction transaction = new Transaction("accepted tId=" + tId + " msisdn=" + msisdn + " product=" + product,
						System.currentTimeMillis() + delay);
				if (transactions.putIfAbsent(tId, transaction) != null) {
					return "error: duplicate tId " + tId;
				}
				return transaction.line();
			}
			case "C": {
				Transaction transaction = missing(tId) ? null : transactions.get(tId);
				if (transaction == null) {
					return "unknown tId " + tId;
				}
				return System.currentTimeMillis() < transaction.doneAt() ? "pending tId " + tId : transaction.line();
			}
			default:
				return "incorrect mode " + p.get("m");
		}
	}
}
