package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.colorringshow.R;

/**
 * Request 117 got no answer: the wait dialog closes and the user is told.
 */
class ModifyNickNameErrorRunnable implements Runnable {

	private final ModifyNickNameActivity activity;

	ModifyNickNameErrorRunnable(ModifyNickNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissWaitDialog();
		Toast.makeText(activity, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
	}
}
