/*
 * Turns a payment type and a product JSON into a billing URL and opens it through the activity.
 * Missing input sets helper state (2, 2) and shows an error that includes the helper's error info.
 */
package cn.velvinor.paymgr.core;

import android.util.DisplayMetrics;

import org.json.JSONObject;

class PaymentUrlBuilder {
	final IydpayActivity activity;

	PaymentUrlBuilder(IydpayActivity activity) {
		this.activity = activity;
	}

	final void startPayment(String typeString, String params) {
		if (typeString == null || params == null) {
			activity.payHelper.setState(2, 2);
			activity.showError("计费数据错误" + activity.payHelper.getErrorInfo());
			return;
		}
		activity.openBrowser(buildPaymentUrl(typeString, params));
	}

	/**
	 * Builds the query as method, payment_type, product_id from the "id" field, merchant_id,
	 * user_id, v=2, includeReceipt=1 and the screen size in pixels, with values not URL-encoded.
	 * For type "sms" and id "p1", the query starts
	 * "?method=billing.makePayment&payment_type=sms&product_id=p1". Any exception returns null,
	 * which is then handed to openBrowser.
	 */
	private String buildPaymentUrl(String typeString, String params) {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			JSONObject obj = new JSONObject(params);
			String product = obj.getString("id");
			String paramsString = "?method=billing.makePayment";
			paramsString += "&payment_type=" + typeString;
			paramsString += "&product_id=" + product;
			paramsString += "&merchant_id=" + activity.merchantId;
			paramsString += "&user_id=" + activity.userId;
			paramsString += "&v=2";
			paramsString += "&includeReceipt=1";
			paramsString += "&screenW=" + dm.widthPixels;
			paramsString += "&screenH=" + dm.heightPixels;

			activity.logMessage("params:" + paramsString);

			return PayHelper.server().replace("https://", "http://") + paramsString;
		} catch (Exception e) {
		}
		return null;
	}
}
