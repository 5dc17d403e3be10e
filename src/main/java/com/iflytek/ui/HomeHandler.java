package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The main screen's handler: runs what onCreate posts, and message 4 (sent 500 ms after the tabs are
 * set up) tells the screen it is idle.
 */
class HomeHandler extends Handler {
	static final int MSG_IDLE = 4;

	private final HomeTabFragmentActivity mActivity;

	HomeHandler(HomeTabFragmentActivity activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_IDLE) {
			mActivity.onIdle();
		}
	}
}
