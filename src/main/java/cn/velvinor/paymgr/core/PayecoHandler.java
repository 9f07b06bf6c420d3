/*
 * Runs a payment through an external plugin activity and learns the outcome from a broadcast.
 * requestOrder asks for an order. The reply travels through PayecoResultCallback and
 * PayecoResultRunnable to startPayeco, which stores receipt and tip text, registers
 * PayecoResultReceiver for actionName and starts the plugin with the decoded request. The receiver
 * parses the plugin's XML reply with parsePayResult and then calls unregisterReceiver.
 * Registration must happen before the plugin starts, or its broadcast could be missed.
 */
package cn.velvinor.paymgr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import cn.velvinor.paymgr.util.Logger;

class PayecoHandler {
	public final String actionName;
	final IydpayActivity activity;
	BroadcastReceiver receiver;

	PayecoHandler(IydpayActivity activity) {
		this.activity = activity;
		actionName = "com.payeco.plugin.payend.broadcast";
	}

	public void requestOrder(String product) {
		activity.showLoading("获取订单中...");
        activity.queryOrderAsync(product, new PayecoResultCallback(this));
	}

	/**
	 * Any failure in parsing, decoding or launching reports -1 to handleResultFlag instead of
	 * starting the plugin.
	 */
	final void startPayeco(String payData) {
		try {
			JSONObject json = new JSONObject(payData);
			JSONObject rdata = new JSONObject();
			rdata.put("type", "eco-pay");
			rdata.put("receipt_data", json.getString("receipt_data"));
			activity.receiptData = rdata.toString();
			activity.message = json.getString("message");
			activity.tip1 = json.optString("tip1", null);
			activity.tip2 = json.optString("tip2", null);
			registerReceiver();
			String payOrder = json.getString("structure");
			// The structure field arrives URL-encoded; it is decoded as UTF-8 and passed to the
			// plugin as the "upPay.Req" extra.
			String payReq = URLDecoder.decode(payOrder, "utf-8");
			Intent intent = new Intent(activity.getRootActivity(),
					PayecoPluginLoadingActivity.class);
			intent.putExtra("upPay.Req", payReq);
			activity.startActivity(intent);
			Logger.d("receipt_data:" + activity.receiptData);
		} catch (Exception ex) {
			activity.handleResultFlag(-1);
		}
	}

	/**
	 * Returns true only when the first respCode element's text is exactly "0000"; an encoding, SAX
	 * or I/O failure yields false.
	 */
	final boolean parsePayResult(String xml) {
		System.out.println("getPayxml:" + xml);
		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return false;
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Rejects documents that carry a DOCTYPE when the parser supports this feature; if it
			// does not, parsing continues without that restriction.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support the feature
		}
		DocumentBuilder builder = null;
		try {
			builder = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		boolean r = false;
		try {
			Document doc = builder.parse(in);
			String respCode = getTagValue(doc, "respCode");
			System.out.println("getPayResult:" + respCode);
			if (respCode != null && respCode.equals("0000"))
				r = true;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Returns the first child value of the first element with that tag. For example,
	 * <respCode>0000</respCode> gives "0000", while an absent or empty element gives null.
	 */
	private String getTagValue(Document doc, String tag) {
		NodeList list = doc.getElementsByTagName(tag);
		if (list.getLength() > 0) {
			Node n = list.item(0);
			Node value = n.getFirstChild();
			if (value != null)
				return value.getNodeValue();
		}
		return null;
	}

	/**
	 * Each call replaces the stored receiver reference. From API level 33 the receiver is
	 * registered with the not-exported flag; older levels use the overload that has no flag.
	 */
	private void registerReceiver() {
		receiver = new PayecoResultReceiver(this);
		IntentFilter filter = new IntentFilter(actionName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
	}

	/**
	 * The null check and reset make repeated calls harmless, and an exception from unregistering
	 * is swallowed.
	 */
	final void unregisterReceiver() {
		if (receiver != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception ex) {
			}
			receiver = null;
		}
	}
}
