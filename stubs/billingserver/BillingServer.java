/*
 * Stand-in for the billing server that paymgr talks to (the real service is not part of this project):
 * a small HTTP server on 127.0.0.1 that keeps its payments and orders in memory. Every payment and
 * order answers unpaid until a test's own call to markPaid.
 */
package billingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class BillingServer {
	private static final Map<String, String> status = new ConcurrentHashMap<>();
	private static final AtomicInteger ids = new AtomicInteger();
	private static HttpServer server;

	// starts the server once, on a free port; answers its address for the system property paymgr.server
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/billing/services", BillingServer::handle);
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/billing/services";
	}

	// for tests only: the payment (key) or order (transaction id) is paid
	public static void markPaid(String id) {
		status.replace(id, "paid");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String answer;
		try {
			answer = answer(query.get("method"), query,
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			answer = null;
		}
		byte[] bytes = (answer != null ? answer : "{\"error\":\"no such payment, order or method\"}")
				.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String answer(String method, Map<String, String> query, String body) throws Exception {
		if ("billing.createPayment".equals(method)) {
			String key = "P" + ids.incrementAndGet();
			status.put(key, "unpaid");
			return new JSONObject().put("key", key).put("data", new JSONObject(body)).toString();
		}
		if ("billing.queryPayment".equals(method)) {
			JSONObject request = new JSONObject(body);
			String state = status.get(request.optString("key", request.optString("transaction_id")));
			return state == null ? null : request.put("status", state).toString();
		}
		if ("billing.makePayment".equals(method)) {
			String type = query.get("payment_type");
			String product = query.get("product_id");
			if (type == null || type.isEmpty() || product == null || product.isEmpty()) {
				return null;
			}
			String transactionId = "T" + ids.incrementAndGet();
			status.put(transactionId, "unpaid");
			JSONObject order = new JSONObject()
					.put("receipt_data", transactionId)
					.put("message", type + " order " + transactionId + " for " + product);
			if ("eco-pay".equals(type)) {
				order.put("structure", URLEncoder.encode("<upPay><Req><OrderId>" + transactionId
						+ "</OrderId><ProductId>" + product + "</ProductId></Req></upPay>", "UTF-8"));
			} else {
				order.put("structure", new JSONObject().put("code", product).put("transaction_id", transactionId));
			}
			return order.toString();
		}
		return null;
	}
}
