/*
 * Tests the manager's direct server calls: creating a payment and querying its status, querying an
 * unknown key, and fetching an order with payWithParams.
 */
package cn.velvinor.paymgr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private IydpayManager manager;
	/**
	 * A one-element array, so a null reply still counts as arrived and differs from no reply yet.
	 */
	private String[] answer;

	@Before
	public void setUp() throws Exception {
		manager = Host.start();
		answer = null;
	}

	private String await() throws InterruptedException {
		Host.await(() -> answer != null);
		return answer[0];
	}

	@Test
	public void getPayment2HandsTheDataAndQuery2ItsStatus() throws Exception {
		manager.getPayment2(r -> answer = new String[] {r}, Collections.singletonMap("amount", "6"));
		// getPayment2 hands back the payment data, with the amount that was sent.
		assertEquals("6", new JSONObject(await()).getString("amount"));

		answer = null;
		manager.query2(r -> answer = new String[] {r}, Collections.singletonMap("key", manager.extraParam));
		JSONObject status = new JSONObject(await());
		assertEquals(manager.extraParam, status.getString("key"));
		assertEquals("unpaid", status.getString("status"));
	}

	@Test
	public void query2HandsNullForAnUnknownPayment() throws Exception {
		manager.query2(r -> answer = new String[] {r}, Collections.singletonMap("key", "nobody"));
		// An unknown key gets a 404 from the server, which reaches the callback as null.
		assertNull(await());
	}

	@Test
	public void payWithParamsHandsTheOrderOn() throws Exception {
		CompletableFuture<String> order = new CompletableFuture<>();
		manager.payWithParams("book-7", order::complete, "ty-pay", "{}", "c9");
		// The order's structure carries the product id as its pay code.
		JSONObject structure = new JSONObject(order.get(10, TimeUnit.SECONDS)).getJSONObject("structure");
		assertEquals("book-7", structure.getString("code"));
	}
}
