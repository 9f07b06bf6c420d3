/*
 * Writes debug lines to the Android log, all under the tag paymgr.
 */
package cn.velvinor.paymgr.util;

import android.util.Log;

public class Logger {

	public static void d(String message) {
		Log.d("paymgr", message);
	}
}
