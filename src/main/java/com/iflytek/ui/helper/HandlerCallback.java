package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The analysers' timer: message 1 sends the events waiting in the manager.
 */
class HandlerCallback extends Handler {

	private final AnalyseEventManager manager;

	HandlerCallback(AnalyseEventManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			AnalyseEventManager.triggerFlush(manager);
		}
	}
}
