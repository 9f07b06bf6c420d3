/*
 * Runs a payment through an SDK activity. requestOrder asks for an order, and the reply reaches
 * startTypayActivity through TypayCallback. That method stores receipt and tip text on the
 * activity, then starts the SDK activity with the app code, channel id, transaction id and a
 * reserved-info string. The result returns to the activity under request code 2012.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.estore.sms.iap.TypaySdkActivity;

import org.json.JSONObject;

import cn.velvinor.paymgr.util.Logger;
import cn.velvinor.service.iydsys.SystemInfo;

class TypayHandler {
	final IydpayActivity activity;

	TypayHandler(IydpayActivity activity) {
		this.activity = activity;
	}

	public void requestOrder(String product) {
		activity.showLoading("获取订单中...");
        activity.queryOrderAsync(product, new TypayCallback(this));
	}

	/**
	 * Any missing JSON field or launch failure reports -1 to handleResultFlag.
	 */
	final void startTypayActivity(String productString) {
		String appcode = null;
		String transactionId = null;
		try {
			JSONObject json = new JSONObject(productString);
			JSONObject rdata = new JSONObject();
			rdata.put("type", activity.payType);
			rdata.put("receipt_data", json.getString("receipt_data"));
			activity.receiptData = rdata.toString();
			activity.message = json.getString("message");
			activity.tip1 = json.optString("tip1", null);
			activity.tip2 = json.optString("tip2", null);
			JSONObject order = json.getJSONObject("structure");
			appcode = order.getString("code");
			transactionId = order.getString("transaction_id");
			Intent intent = new Intent();
			intent.setClass(activity.getRootActivity(),
					TypaySdkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("appcode", appcode);
			bundle.putBoolean("ScreenHorizontal", false);
			bundle.putString("channelId", SystemInfo.getChannelId(activity.getRootActivity()));
			bundle.putString("requestId", transactionId);
			bundle.putString("reservedInfo",
					buildReservedInfo(activity.getRootActivity(), transactionId));
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 2012);
			Logger.d("receipt_data:" + activity.receiptData);
		} catch (Exception ex) {
			activity.handleResultFlag(-1);
		}
	}

	// Joins merchant, client, user and transaction ids with '#', dropping leading parts to stay within 150 chars
	private String buildReservedInfo(Context context, String transactionId) {
		String clientId = SystemInfo.getClientId(context);
		if (clientId == null)
			clientId = "";
		// Null client and user ids become empty strings, but merchantId is not defaulted, so a
		// null one appears as the text "null".
		String usr = activity.userId;
		if (usr == null)
			usr = "";
		String reserved = activity.merchantId + "#" + clientId + "#" + usr + "#" + transactionId;
		// Each fallback keeps the '#' separators so field positions stay fixed. For example, if
		// transactionId alone is 148 characters, "###" plus it is 151, so only "###" is sent.
		if (reserved.length() > 150) {
			reserved = activity.merchantId + "##" + usr + "#" + transactionId;
			if (reserved.length() > 150) {
				reserved = "##" + usr + "#" + transactionId;
				if (reserved.length() > 150) {
					reserved = "###" + transactionId;
					if (reserved.length() > 150)
						reserved = "###";
				}
			}
		}
		return reserved;
	}
}
