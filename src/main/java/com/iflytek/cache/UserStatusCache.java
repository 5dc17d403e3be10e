package com.iflytek.cache;

import android.content.Context;

import com.iflytek.ui.MyApplication;

/**
 * The business statuses last known for each user ("1" opened), kept in the app's preferences so
 * that they outlive the session.
 */
public class UserStatusCache {

	private static final String PREFS = "user_status";

	public static void setDiyRingStatus(String status, String userId) {
		put(userId + "_diyring", status);
	}

	public static void setRingStatus(String status, String userId) {
		put(userId + "_ring", status);
	}

	private static void put(String key, String status) {
		MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, status)
				.apply();
	}
}
