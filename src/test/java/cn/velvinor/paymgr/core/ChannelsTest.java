/*
 * Runs each payment channel through the payment screen against the billing server and checks the
 * flag each one ends with. It also checks how PayecoHandler, UnipayCallback and MmPurchaseHandler
 * turn SDK answers into flags. Screens come from Host.pay2, and results are read with Host.result
 * once the screen finishes.
 */
package cn.velvinor.paymgr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.estore.sms.iap.TypaySdkActivity;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.Collections;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
	private static final String PRODUCT = "{\"id\":\"book-7\"}";

	@Before
	public void setUp() throws Exception {
		// Each test starts from a new host Activity and manager; the server itself is started only
		// once.
		Host.start();
	}

	@Test
	public void mmPayEndsUnpaidAndPaidWhenTheSdkSaysSo() throws Exception {
		// Without paid, the MM SDK answers unpaid and the screen ends with -1.
		assertEquals(-1, Host.result(Host.pay2("mm-pay", PRODUCT, "m1")));
		Purchase.paid = true;
		try {
			IydpayActivity screen = Host.pay2("mm-pay", PRODUCT, "m1");
			assertEquals(1, Host.result(screen));
			String receipt = shadowOf(screen).getResultIntent().getStringExtra("receipt_data");
			assertEquals("mm-pay", new JSONObject(receipt).getString("type"));
		} finally {
			// paid is static, so it is reset even when an assertion fails, or later tests would
			// see paid orders.
			Purchase.paid = false;
		}
	}

	@Test
	public void ecoPayEndsWithTheBroadcastAnswer() throws Exception {
		IydpayActivity screen = Host.pay2("eco-pay", PRODUCT, "m1");
		Host.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent plugin = shadowOf(screen).getNextStartedActivity();
		// The plug-in receives the order as XML that carries the product id.
		assertTrue(plugin.getStringExtra("upPay.Req").contains("<ProductId>book-7</ProductId>"));
		Robolectric.buildActivity(PayecoPluginLoadingActivity.class, plugin).setup();
		assertEquals(-1, Host.result(screen));
	}

	@Test
	public void tyPayEndsWithTheSdkResultAndKeepsReservedInfoShort() throws Exception {
		// A 149-character merchant id; the reserved info checked below holds the user id and
		// request id but not the merchant id.
		String merchant = String.join("", Collections.nCopies(149, "m"));
		IydpayActivity screen = Host.pay2("ty-pay", PRODUCT, merchant);
		Host.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult sdk = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(2012, sdk.requestCode);
		assertEquals("##u1#" + sdk.intent.getStringExtra("requestId"), sdk.intent.getStringExtra("reservedInfo"));
		Activity typay = Robolectric.buildActivity(TypaySdkActivity.class, sdk.intent).setup().get();
		// receiveResult passes the SDK's cancel code to onActivityResult under request 2012, which
		// becomes -1.
		shadowOf(screen).receiveResult(sdk.intent, shadowOf(typay).getResultCode(), null);
		assertEquals(-1, Host.result(screen));
	}

	@Test
	public void uniPayEndsWithTheSdkAnswer() throws Exception {
		assertEquals(-1, Host.result(Host.pay2("uni-pay", PRODUCT, "m1")));
	}

	@Test
	public void anOrderTheServerCannotGiveEndsWithZero() throws Exception {
		// A product without id sends an empty product_id, the server gives no order, and the
		// screen ends with 0.
		assertEquals(0, Host.result(Host.pay2("mm-pay", "{\"title\":\"no id\"}", "m1")));
	}

	@Test
	public void payecoResultIsPaidOnlyFor0000() {
		// A null activity is enough for parsing the answer here.
		PayecoHandler payeco = new PayecoHandler(null);
		assertTrue(payeco.parsePayResult("<upPay><respCode>0000</respCode></upPay>"));
		assertFalse(payeco.parsePayResult("<upPay><respCode>1001</respCode></upPay>"));
		// 0000 counts only inside respCode, not in another element.
		assertFalse(payeco.parsePayResult("<upPay><respDesc>0000</respDesc></upPay>"));
	}

	@Test
	public void sdkAnswersMapToFlags() throws Exception {
		IydpayActivity uniPaid = Robolectric.buildActivity(IydpayActivity.class).get();
		// UnipayCallback maps flag 1 to 1 and flag 2 to 0; MmPurchaseHandler maps code 104 to 1,
		// while 102 with no result map leaves the screen open.
		new UnipayCallback(uniPaid).a("c", 1, 0, null);
		assertEquals(1, Host.result(uniPaid));
		IydpayActivity uniCancelled = Robolectric.buildActivity(IydpayActivity.class).get();
		new UnipayCallback(uniCancelled).a("c", 2, 0, "cancelled");
		assertEquals(0, Host.result(uniCancelled));
		IydpayActivity mmPaid = Robolectric.buildActivity(IydpayActivity.class).get();
		new MmPurchaseHandler(mmPaid).onBillingFinish(104, new HashMap());
		assertEquals(1, Host.result(mmPaid));
		IydpayActivity mmNoAnswer = Robolectric.buildActivity(IydpayActivity.class).get();
		new MmPurchaseHandler(mmNoAnswer).onBillingFinish(102, null);
		assertFalse(mmNoAnswer.isFinishing());
	}
}
