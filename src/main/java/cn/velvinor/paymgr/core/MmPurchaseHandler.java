/*
 * Drives one purchase through the purchase SDK. requestOrder shows a loading message and asks the
 * activity for an order. The reply comes back through MmPurchaseCallback and MmPurchaseRunnable to
 * startMmPurchase, which stores receipt and tip text on the activity, sets the SDK's app info and
 * places the order with this object as listener. The SDK then calls onBillingFinish: codes 102 or
 * 104 with a result map pass 1 to handleResultFlag, and any other code passes -1. The remaining
 * listener hooks do nothing.
 */
package cn.velvinor.paymgr.core;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;

import cn.velvinor.paymgr.util.Logger;
import cn.velvinor.service.iydsys.SystemInfo;

class MmPurchaseHandler implements OnPurchaseListener {
	final IydpayActivity activity;

	MmPurchaseHandler(IydpayActivity activity) {
		this.activity = activity;
	}

	/**
	 * Expects JSON with receipt_data, message and structure.code and structure.transaction_id;
	 * tip1 and tip2 are optional and become null when absent. A parse failure is only printed, and
	 * any activity fields set before it stay set.
	 */
	final void startMmPurchase(String jsonString) {
		String code = null;
		String transactionId = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONObject rdata = new JSONObject();
			rdata.put("type", activity.payType);
			rdata.put("receipt_data", json.getString("receipt_data"));
			activity.receiptData = rdata.toString();
			activity.message = json.getString("message");
			activity.tip1 = json.optString("tip1", null);
			activity.tip2 = json.optString("tip2", null);
			JSONObject structure = json.getJSONObject("structure");
			code = structure.getString("code");
			transactionId = structure.getString("transaction_id");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A missing or empty code stops here with an error, before the SDK is touched.
		if (code == null || code.equals("")) {
			activity.showError("解析移动支付数据错误");
			return;
		}
		Purchase purchase = Purchase.getInstance();
		String pkg = null;
		// A client id of "ifont" selects the alternate app-info pair. A failure here is only
		// printed, and the order is still attempted.
		try {
			pkg = SystemInfo.getClientId(activity
					.getRootActivity());
			if (pkg.equals("ifont")) {
				Logger.d("ifont: mmkey---");
				String APPID = "MM_APP_ID_IFONT";
				String APPKEY = "MM_APP_KEY_IFONT";
				purchase.setAppInfo(APPID, APPKEY);
			} else {
				String APPID = "MM_APP_ID";
				String APPKEY = "MM_APP_KEY";
				purchase.setAppInfo(APPID, APPKEY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			activity.logMessage("IAP EX(" + transactionId.length() + "):" + transactionId);
			// Orders a quantity of 1, tied to the transaction id, with this object receiving the
			// SDK callbacks.
			purchase.order(activity.getRootActivity(), code, 1, transactionId,
					false, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestOrder(String product) {
		activity.showLoading("获取订单中...");
        activity.queryOrderAsync(product, new MmPurchaseCallback(this));
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap result) {
		String messageString = null;
		// 102 and 104 both count as success; if the result map is null, neither branch reports
		// anything.
		if (code == 102 || code == 104) {
			if (result != null) {
				activity.handleResultFlag(1);
				messageString = "订购结果：订购成功。" + result;
				activity.logMessage(messageString);
			}
		} else {
			messageString = "订购结果：订购失败。错误码：" + Purchase.getReason(code);
			activity.logMessage(messageString);
			activity.handleResultFlag(-1);
		}
	}

	@Override
	public void onInitFinish(int code) {
	}

	@Override
	public void onQueryFinish(int code, HashMap result) {
	}

	@Override
	public void onUnsubscribeFinish(int code) {
	}
}
