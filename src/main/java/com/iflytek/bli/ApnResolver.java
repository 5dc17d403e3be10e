package com.iflytek.bli;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active connection for the request's base block: the access point name (apn) and the
 * network type (nettype).
 */
public final class ApnResolver {
	public static final String WIFI = "wifi";

	private ApnResolver() {
	}

	/** "wifi" on Wi-Fi; the mobile access point name (lower case) otherwise; "" with no connection. */
	public static String getApn(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		String apn = info.getExtraInfo();
		return apn == null ? "" : apn.toLowerCase();
	}

	/** "wifi" on Wi-Fi; the mobile network's subtype name (e.g. "LTE") otherwise; "" with no connection. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : info.getSubtypeName();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}
}
