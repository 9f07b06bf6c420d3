package cn.velvinor.paymgr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import billingserver.BillingServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

// the host app's part in the tests: its Activity and manager on the billing stand-in, and the screen pay2 starts
public final class Host {
	static Activity activity;
	static IydpayManager manager;

	static IydpayManager start() throws Exception {
		System.setProperty("paymgr.server", BillingServer.start());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		return manager = new IydpayManager(activity);
	}

	// runs the main looper until done holds, for at most ten seconds
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static IydpayActivity pay2(String payId, String product, String merchantId) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("product", product);
		params.put("merchant_id", merchantId);
		params.put("user_id", "u1");
		manager.pay2(activity, payId, params);
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10664, started.requestCode);
		return Robolectric.buildActivity(IydpayActivity.class, started.intent).setup().get();
	}

	// the flag that the screen ended with
	static int result(Activity screen) throws InterruptedException {
		await(screen::isFinishing);
		int flag = shadowOf(screen).getResultIntent().getIntExtra("result", 99);
		assertEquals(flag == 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		return flag;
	}
}
