/*
 * Talks to the billing server over HTTP for the payment screen. Every call is a POST of a JSON
 * body to the server address, with method=billing.<name> in the query, and the answer comes back
 * as a UTF-8 string. createPayment and queryPayment throw on any failure, while pay catches it and
 * hands null to its listener. Calls block, so callers run them off the main thread; state and code
 * are only stored for getErrorInfo.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.velvinor.paymgr.QueryCallback;

class PayHelper {
	final Activity activity;
	private int state;
	private int code;

	PayHelper(Activity activity) {
		this.activity = activity;
	}

	// the billing server: the system property paymgr.server, else the service's own address
	static String server() {
		return System.getProperty("paymgr.server", "https://pay.example/billing/services");
	}

	final String createPayment(String json) throws IOException {
		return post("createPayment", json);
	}

	final String queryPayment(String json) throws IOException {
		return post("queryPayment", json);
	}

	// asks the server for an order of pay type payId; the listener gets it, or null when none came
	final void pay(QueryCallback listener, String payId, String params,
			String channel, String productId) {
		String order = null;
		try {
			// Extra query fields ride inside the method string; e.g. payId eco-pay, product book-7
			// and channel null give
			// method=billing.makePayment&payment_type=eco-pay&product_id=book-7&channel=.
			order = post("makePayment&payment_type=" + encode(payId)
					+ "&product_id=" + encode(productId) + "&channel="
					+ encode(channel), params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		listener.onResult(order);
	}

	final void setState(int state, int code) {
		this.state = state;
		this.code = code;
	}

	final String getErrorInfo() {
		// e.g. setState(2, 5) gives (2-5).
		return "(" + state + "-" + code + ")";
	}

	private static String encode(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	private String post(String method, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(server()
				+ "?method=billing." + method).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write((body == null ? "" : body).getBytes("UTF-8"));
		}
		int status = conn.getResponseCode();
		// Any status but 200 becomes an IOException, so a 404 with an error body reads as no
		// answer.
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("billing." + method + ": HTTP " + status);
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
		}
		return answer.toString("UTF-8");
	}
}
