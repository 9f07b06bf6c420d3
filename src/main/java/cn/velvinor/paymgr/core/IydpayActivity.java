/*
 * Runs one payment for a host app: onCreate reads the pay type, product and ids from the starting
 * Intent and hands off to the handler for that type. Server calls run on worker threads and return
 * through handler on the main looper, and web payments are polled from a timer. handleResultFlag
 * ends the screen: it releases the dialog, timer and receivers and returns the flag with the
 * receipt and message.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.unicom.dcLoader.UnicomPay;

import java.util.Timer;

import org.json.JSONObject;

import cn.velvinor.paymgr.util.Logger;
import cn.velvinor.service.iydsys.SystemInfo;

public class IydpayActivity extends Activity {
	// the 360 payment's result broadcast, with pay_state
	public static final String QIHU_PAY_ACTION = "cn.velvinor.paymgr.QIHU_PAY_RESULT";

	/**
	 * Main-looper handler, so answers reach the screen on the UI thread; message 100 starts one
	 * payment poll.
	 */
	final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
		if (msg.what == 100) {
			queryPaymentAsync();
		}
		return true;
	});
	PayHelper payHelper;
	PayConfig config;
	String payType;
	String param;
	String merchantId;
	String userId;
	String receiptData;
	String message;
	String tip1;
	String tip2;
	private ProgressDialog loading;
	private Timer timer;
	int polls;
	private PayecoHandler payeco;
	private QihuPayReceiver qihuReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		payType = intent.getStringExtra("pay_id");
		param = intent.getStringExtra("param");
		merchantId = intent.getStringExtra("merchant_id");
		userId = intent.getStringExtra("user_id");
		String product = intent.getStringExtra("product");
		payHelper = new PayHelper(this);
		config = new PayConfig(this);
		// Any type not listed here, e.g. ali-pay, is a web payment built by PaymentUrlBuilder.
		if ("mm-pay".equals(payType)) {
			new MmPurchaseHandler(this).requestOrder(product);
		} else if ("eco-pay".equals(payType)) {
			payeco = new PayecoHandler(this);
			payeco.requestOrder(product);
		} else if ("ty-pay".equals(payType)) {
			new TypayHandler(this).requestOrder(product);
		} else if ("uni-pay".equals(payType)) {
			showLoading("获取订单中...");
			// The order arrives on a worker thread, so it is posted to the main looper before the
			// SDK starts.
			queryOrderAsync(product, (flag, order) -> handler.post(() -> startUnipay(order)));
		} else if ("qihu-pay".equals(payType)) {
			qihuReceiver = new QihuPayReceiver(this);
			IntentFilter filter = new IntentFilter(QIHU_PAY_ACTION);
			// The overload taking RECEIVER_NOT_EXPORTED exists from API 33; it keeps other apps'
			// broadcasts out.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(qihuReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(qihuReceiver, filter);
			}
		} else {
			new PaymentUrlBuilder(this).startPayment(payType, product);
		}
	}

	private void startUnipay(String order) {
		// No order from the server ends with 0, not the -1 used for bad data.
		if (order == null) {
			handleResultFlag(0);
			return;
		}
		try {
			JSONObject json = new JSONObject(order);
			// e.g. receipt_data T3 with structure {code: book-7} gives receiptData
			// {"type":"uni-pay","receipt_data":"T3"} and pay code book-7; a missing key ends with
			// -1.
			receiptData = new JSONObject().put("type", payType)
					.put("receipt_data", json.getString("receipt_data")).toString();
			message = json.getString("message");
			String code = json.getJSONObject("structure").getString("code");
			UnicomPay.pay(getRootActivity(), code, new UnipayCallback(this));
		} catch (Exception ex) {
			showError("解析联通支付数据错误");
		}
	}

	// on a worker thread: the server's order for this pay type and product; flag 0 with it, or 1 when none came
	void queryOrderAsync(final String product, final ResultCallback callback) {
		new Thread(() -> {
			String productId = null;
			try {
				productId = new JSONObject(product).optString("id", null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			payHelper.pay(order -> callback.onResult(order != null ? 0 : 1, order), payType,
					product, SystemInfo.getChannelId(getRootActivity()), productId);
		}).start();
	}

	// message 100: asks the server, off the main thread, whether the web payment is paid
	private void queryPaymentAsync() {
		new Thread(() -> {
			String status = null;
			try {
				String answer = payHelper.queryPayment(new JSONObject().put("key", param).toString());
				status = new JSONObject(answer).optString("status");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			boolean paid = "paid".equals(status);
			handler.post(() -> {
				// An answer that comes after the screen has ended must not finish it again.
				if (isFinishing()) {
					return;
				}
				if (paid) {
					handleResultFlag(1);
				} else if (++polls * config.pollIntervalSec >= config.maxWaitSec) {
					handleResultFlag(0);
				}
			});
		}).start();
	}

	void openBrowser(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		if (config.autoQuery) {
			long period = config.pollIntervalSec * 1000L;
			timer = new Timer(true);
			// Daemon timer; the first poll comes one full interval after the browser starts.
			timer.schedule(new HandlerTimerTask(this), period, period);
		}
	}

	void showLoading(String text) {
		loading = ProgressDialog.show(this, null, text);
	}

	void showError(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		handleResultFlag(-1);
	}

	void logMessage(String text) {
		Logger.d(text);
	}

	Activity getRootActivity() {
		Activity root = this;
		// Outermost Activity when this screen is embedded in another; SDK calls and meta-data
		// lookups use it.
		while (root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}

	void handleResultFlag(int flag) {
		if (loading != null) {
			loading.dismiss();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (payeco != null) {
			payeco.unregisterReceiver();
		}
		if (qihuReceiver != null) {
			unregisterReceiver(qihuReceiver);
			// Nulled so a later call does not unregister again, which Android rejects with an
			// exception.
			qihuReceiver = null;
		}
		Intent data = new Intent();
		data.putExtra("result", flag);
		data.putExtra("receipt_data", receiptData);
		data.putExtra("message", message);
		// Only flag 1 reports RESULT_OK; receiptData and message stay null unless a payment path
		// set them.
		setResult(flag == 1 ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2012: the Telecom SDK's answer
		if (requestCode == 2012) {
			handleResultFlag(resultCode == RESULT_OK ? 1 : -1);
		}
	}
}
