/*
 * Tests the payment screen's web and 360 paths: the extras it reads and the browser URL it opens,
 * the server polls that end it paid or unpaid, an error when there is no product, and the
 * broadcast result.
 */
package cn.velvinor.paymgr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import billingserver.BillingServer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IydpayActivityTest {
	private static final String PRODUCT = "{\"id\":\"book-7\",\"merchant_id\":\"m1\",\"user_id\":\"u1\"}";
	private IydpayManager manager;

	@Before
	public void setUp() throws Exception {
		manager = Host.start();
	}

	@Test
	public void webPaymentOpensTheUrlAndPollsToPaid() throws Exception {
		// getPayment2 creates a payment whose key becomes manager.extraParam, which pay2 passes on
		// as the screen's param.
		manager.getPayment2(null, Collections.singletonMap("amount", "6"));
		Host.await(() -> manager.extraParam != null);
		IydpayActivity screen = Host.pay2("ali-pay", PRODUCT, "m1");
		assertEquals("ali-pay", screen.payType);
		assertEquals(manager.extraParam, screen.param);
		assertEquals("m1", screen.merchantId);
		assertEquals("u1", screen.userId);

		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		Uri url = browser.getData();
		assertTrue(url.toString().startsWith(PayHelper.server()));
		assertEquals("ali-pay", url.getQueryParameter("payment_type"));
		assertEquals("book-7", url.getQueryParameter("product_id"));
		assertEquals("u1", url.getQueryParameter("user_id"));

		// Runs the timer's task directly instead of waiting an interval; the first poll finds the
		// payment unpaid.
		new HandlerTimerTask(screen).run();
		Host.await(() -> screen.polls == 1);
		assertFalse(screen.isFinishing());
		BillingServer.markPaid(manager.extraParam);
		// After markPaid, the next poll ends the screen with 1.
		new HandlerTimerTask(screen).run();
		assertEquals(1, Host.result(screen));
	}

	@Test
	public void webPaymentEndsUnpaidAfterTheLongestWait() throws Exception {
		IydpayActivity screen = Host.pay2("ali-pay", PRODUCT, "m1");
		// With the longest wait equal to one interval, the first unpaid poll gives 1 × interval >=
		// wait and ends with 0.
		screen.config.maxWaitSec = screen.config.pollIntervalSec;
		new HandlerTimerTask(screen).run();
		assertEquals(0, Host.result(screen));
	}

	@Test
	public void noProductEndsWithAnError() throws Exception {
		assertEquals(-1, Host.result(Host.pay2("ali-pay", null, "m1")));
	}

	@Test
	public void qihuBroadcastEndsTheScreenWithItsFlag() throws Exception {
		IydpayActivity screen = Host.pay2("qihu-pay", PRODUCT, "m1");
		// setPackage makes the broadcast explicit to this app, which the not-exported receiver
		// accepts; pay_state 100 ends the screen with 1.
		screen.sendBroadcast(new Intent(IydpayActivity.QIHU_PAY_ACTION)
				.setPackage(screen.getPackageName()).putExtra("pay_state", 100));
		assertEquals(1, Host.result(screen));
	}
}
