package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm of the business-status query ("query_business_status_task"): queries the status again.
 */
class StatusReceiver extends BroadcastReceiver {
	private final KuRingManagerService mService;

	StatusReceiver(KuRingManagerService service) {
		mService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mService.deviceReporter.queryBusinessStatus();
	}
}
