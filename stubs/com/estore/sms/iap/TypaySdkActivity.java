// Stand-in for the China Telecom payment SDK's screen that a host app brings (not packaged):
// it reads its bundle and answers RESULT_CANCELED unless a test's own call sets paid.
package com.estore.sms.iap;

import android.app.Activity;
import android.os.Bundle;

public class TypaySdkActivity extends Activity {
	public static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle order = getIntent().getExtras();
		boolean ok = paid && order != null && order.getString("appcode") != null;
		setResult(ok ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
