/*
 * Reads the host app's client_id and channel_id from its application meta-data in the manifest,
 * turning any stored value into a string.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SystemInfo {

	public static String getClientId(Context context) {
		return getMetaData(context, "client_id");
	}

	public static String getChannelId(Context context) {
		return getMetaData(context, "channel_id");
	}

	// the host app's application meta-data, or null when absent
	private static String getMetaData(Context context, String name) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = meta == null ? null : meta.get(name);
			// toString lets a number stored as meta-data come back as text, e.g. 7 as "7"; any
			// lookup failure gives null, like a missing key.
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
