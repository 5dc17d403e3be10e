package com.iflytek.ui;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.iflytek.http.protocol.HttpEngine;

/**
 * What the app keeps running beside its screens, released when the user leaves the app: the requests
 * still waiting for the server are dropped.
 */
public class AppManager {
	private final Context mContext;

	AppManager(Context context) {
		mContext = context;
	}

	public void release() {
		HttpEngine.getRequestQueue(mContext).cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(com.android.volley.Request<?> request) {
				return true;
			}
		});
	}
}
