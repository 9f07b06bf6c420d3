// Stand-in for the PayEco payment plug-in that a host app brings (not packaged): it reads the order and
// broadcasts its answer to this package; unpaid (respCode 1001) unless a test's own call sets paid.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {
	public static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String req = getIntent().getStringExtra("upPay.Req");
		String respCode = req != null && paid ? "0000" : "1001";
		Intent rsp = new Intent("com.payeco.plugin.payend.broadcast").setPackage(getPackageName());
		rsp.putExtra("upPay.Rsp", "<upPay><respCode>" + respCode + "</respCode></upPay>");
		sendBroadcast(rsp);
		finish();
	}
}
