package com.iflytek.ui;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * The application: one instance for the whole process, reached through getInstance(). It
 * holds the state that screens hand to each other.
 */
public class MyApplication extends Application {

	private static MyApplication sInstance;

	private boolean mWorkUploaded;
	private boolean mNeedRefresh;
	private boolean mRingChanged;
	private boolean mLikeState;

	public static MyApplication getInstance() {
		return sInstance;
	}

	public static Context getContext() {
		return sInstance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	/**
	 * The device's id. Named apart from Context.getDeviceId(), which gives an int (the virtual
	 * device) on current Android.
	 */
	public String getPhoneDeviceId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getMacAddress() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	public void setWorkUploaded(boolean uploaded) {
		mWorkUploaded = uploaded;
	}

	public void setNeedRefresh(boolean needRefresh) {
		mNeedRefresh = needRefresh;
	}

	public void setRingChanged(boolean changed) {
		mRingChanged = changed;
	}

	public void setLikeState(boolean like) {
		mLikeState = like;
	}

}
