package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The retry alarm of the push-account update ("update_baidu_push_account"): sends the update again.
 */
class PushAccountReceiver extends BroadcastReceiver {
	private final KuRingManagerService mService;

	PushAccountReceiver(KuRingManagerService service) {
		mService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mService.deviceReporter.updatePushAccount();
	}
}
