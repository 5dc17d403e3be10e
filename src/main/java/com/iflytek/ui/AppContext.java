package com.iflytek.ui;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * The signed-in state of the app: one ConfigInfo, loaded from the app's files on first use.
 * getConfigInfo(), getConfig() and getUserSession() all give that same ConfigInfo.
 */
public class AppContext {

	private static AppContext sInstance;

	private ConfigInfo mConfigInfo;

	private AppContext() {
		mConfigInfo = ConfigInfo.load(MyApplication.getInstance());
	}

	public static synchronized AppContext getInstance() {
		if (sInstance == null) {
			sInstance = new AppContext();
		}
		return sInstance;
	}

	public static AppContext getUserManager() {
		return getInstance();
	}

	public ConfigInfo getConfigInfo() {
		return mConfigInfo;
	}

	public ConfigInfo getConfig() {
		return mConfigInfo;
	}

	public ConfigInfo getUserSession() {
		return mConfigInfo;
	}
}
