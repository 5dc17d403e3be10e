package com.iflytek.bli;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AppInfoUtils;

/**
 * The fields of a request's base block, read at call time: the app's ids and version, the device
 * (imsi, imei, user agent, connection) and the session (uid, sid, caller, userid of the ConfigInfo).
 */
public final class ProtocolInfoProvider {
	private static final ProtocolInfoProvider sInstance = new ProtocolInfoProvider();

	private ProtocolInfoProvider() {
	}

	public static ProtocolInfoProvider getInstance() {
		return sInstance;
	}

	private static Context context() {
		return MyApplication.getInstance();
	}

	private static ConfigInfo config() {
		return AppContext.getInstance().getConfigInfo();
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getAppId() {
		return context().getString(R.string.app_id);
	}

	public String getUid() {
		return config().getUid();
	}

	public String getSid() {
		return config().getSid();
	}

	public String getCaller() {
		return config().getCaller();
	}

	public String getUserId() {
		return config().getUserId();
	}

	/** The SIM's subscriber id; "" without one or without the phone-state permission. */
	public String getImsi() {
		try {
			String imsi = telephony().getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The device id; "" when the phone-state permission does not allow it. */
	public String getImei() {
		try {
			String imei = telephony().getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public String getApn() {
		return ApnResolver.getApn(context());
	}

	public String getNetType() {
		return ApnResolver.getNetworkType(context());
	}

	public String getProtocolVersion() {
		return context().getString(R.string.protocol_version);
	}

	/** "oms" on a device whose model starts with "oms", else "Android", as in the config request. */
	public String getOsId() {
		return String.valueOf(Build.MODEL).toLowerCase().startsWith("oms") ? "oms" : "Android";
	}

	/** MANUFACTURER|MODEL|PRODUCT|ANDROID<release>, as in the config request. */
	public String getUserAgent() {
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT + "|ANDROID" + Build.VERSION.RELEASE;
	}

	public String getVersion() {
		return AppInfoUtils.getVersionName(context());
	}

	/** The app's version code. */
	public String getAppCode() {
		try {
			Context c = context();
			return String.valueOf(c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
