package standin.ba2know;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the Ba2Know platform (not in the tree), which Ba2KnowDlvServiceInvoker calls. A
 * call POST ?label=operation with body [{"type": "variablesIn", "items": {...}}] goes on to the REST
 * solver service as POST ?action=operation with the items as body and the same credentials. The
 * reply is [{"result": the service's reply as JSON text}], where a list becomes {"object": [...]}
 * and a text a JSON string; an error of the service comes back as it is.
 *
 * Start: java -cp target/classes:... standin.ba2know.Ba2KnowPlatform port serviceUrl
 */
public class Ba2KnowPlatform {

	public static HttpServer start(int port, String serviceUrl) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			String label = exchange.getRequestURI().getQuery().replaceFirst(".*label=([^&]*).*", "$1");
			JSONArray inputs = new JSONArray(read(exchange.getRequestBody()));
			HttpURLConnection call = (HttpURLConnection) new URL(serviceUrl + "?action=" + label).openConnection();
			call.setRequestMethod("POST");
			call.setDoOutput(true);
			if (exchange.getRequestHeaders().getFirst("Authorization") != null)
				call.setRequestProperty("Authorization", exchange.getRequestHeaders().getFirst("Authorization"));
			call.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = call.getOutputStream()) {
				out.write(inputs.getJSONObject(0).getJSONObject("items").toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = call.getResponseCode();
			String reply = read(status >= 400 ? call.getErrorStream() : call.getInputStream());
			reply(exchange, status, status >= 400 ? reply
					: new JSONArray().put(new JSONObject().put("result", result(reply))).toString());
		});
		server.start();
		return server;
	}

	private static String result(String reply) {
		Object value = new JSONTokener(reply).nextValue();
		if (value instanceof JSONArray)
			return new JSONObject().put("object", value).toString();
		if (value instanceof JSONObject && ((JSONObject) value).opt("object") instanceof String)
			return JSONObject.quote(((JSONObject) value).getString("object"));
		return reply;
	}

	private static String read(InputStream in) throws IOException {
		return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}
}
