package com.iflytek.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.cache.CacheForEverHelper;

import pushservice.PushService;

/**
 * The device's push account: its push ids (from the push service, kept in the cache, sent in every
 * request's base) and the user they are bound to, so that the server's pushes for the user reach
 * this device.
 */
public class PushManager {
	private static final String PREFS = "push_account";
	private static final String BOUND_USER = "bound_user";

	/** The cached push ids, else those the push service registers now (then cached). */
	public static BaiduUserInfo getUserInfo(Context context) {
		BaiduUserInfo info = CacheForEverHelper.getBaiduAccount();
		if (info == null) {
			info = PushService.register(context);
			CacheForEverHelper.saveBaiduAccount(info);
		}
		return info;
	}

	public static void bindAccount(Context context, String userId) {
		prefs(context).edit().putString(BOUND_USER, userId).commit();
	}

	public static void unbindAccount(Context context) {
		prefs(context).edit().remove(BOUND_USER).commit();
	}

	public static boolean hasBoundAccount(Context context) {
		return prefs(context).getString(BOUND_USER, null) != null;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
