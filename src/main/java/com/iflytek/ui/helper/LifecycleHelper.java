package com.iflytek.ui.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the app's main screen while it lives: it registers itself on create and leaves on
 * destroy.
 */
public class LifecycleHelper {

	private static LifecycleHelper sInstance;

	private WeakReference<Activity> mMainActivity;

	public static synchronized LifecycleHelper getInstance() {
		if (sInstance == null) {
			sInstance = new LifecycleHelper();
		}
		return sInstance;
	}

	public void register(Activity activity) {
		mMainActivity = new WeakReference<Activity>(activity);
	}

	public void unregister() {
		mMainActivity = null;
	}
}
