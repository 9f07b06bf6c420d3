/*
 * An example host app that runs a whole payment round against the billing server started in the
 * test. It creates a payment, pays by eco-pay by building the screens Android would start, then
 * asks the server about the resulting order, printing each answer.
 */
package cn.velvinor.paymgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import billingserver.BillingServer;

import cn.velvinor.paymgr.core.Host;
import cn.velvinor.paymgr.core.IydpayActivity;
import cn.velvinor.paymgr.core.IydpayManager;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The example host app, with Robolectric as its Android and the stand-ins of stubs/: mvn -q test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
	private String answer;

	@Test
	public void hostApp() throws Exception {
		// The address must be set before the manager's first server call, since PayHelper reads it
		// on every request.
		System.setProperty("paymgr.server", BillingServer.start());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		IydpayManager manager = new IydpayManager(host);

		Map<String, String> payment = new HashMap<>();
		payment.put("product_id", "book-7");
		payment.put("amount", "6.00");
		manager.getPayment2(result -> answer = result, payment);
		// Callbacks arrive on other threads, so the test runs the main looper until an answer is
		// in.
		Host.await(() -> answer != null);
		System.out.println("getPayment2 -> " + answer);

		Map<String, String> params = new HashMap<>();
		params.put("product", "{\"id\":\"book-7\",\"merchant_id\":\"m1\",\"user_id\":\"u1\"}");
		params.put("merchant_id", "m1");
		params.put("user_id", "u1");
		manager.pay2(host, "eco-pay", params);
		// Android starts the screen that pay2 asks for, then the plug-in that the screen asks for
		Host.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(IydpayActivity.class, request).setup().get();
		Host.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Robolectric.buildActivity(PayecoPluginLoadingActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
		// The plug-in's broadcast ends the screen, so waiting for isFinishing waits for the
		// payment's flag.
		Host.await(screen::isFinishing);
		Intent data = shadowOf(screen).getResultIntent();
		System.out.println("pay2 eco-pay -> request 10664, resultCode " + shadowOf(screen).getResultCode()
				+ ", result " + data.getIntExtra("result", 0) + ", receipt_data " + data.getStringExtra("receipt_data")
				+ ", message " + data.getStringExtra("message"));

		// receipt_data holds JSON whose own receipt_data field is the transaction id that query2
		// asks about.
		String transactionId = new JSONObject(data.getStringExtra("receipt_data")).getString("receipt_data");
		answer = null;
		manager.query2(result -> answer = result, Collections.singletonMap("transaction_id", transactionId));
		Host.await(() -> answer != null);
		System.out.println("query2 -> " + answer);
	}
}
