// Stand-in for the China Unicom payment SDK that a host app brings (not packaged): starts a payment for a
// pay code and answers flag 3 (failed, unpaid) unless a test's own call sets paid (flag 1).
package com.unicom.dcLoader;

import android.content.Context;

public class UnicomPay {
	public static boolean paid;

	public static void pay(Context context, String code, c callback) {
		if (paid && code != null) {
			callback.a(code, 1, 0, null);
		} else {
			callback.a(code, 3, 0, "not paid");
		}
	}
}
