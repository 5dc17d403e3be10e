package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

/**
 * Suspends the ring preview for a few seconds when a message arrives, so that its alert is heard.
 */
public class SmsReceiver extends BroadcastReceiver {

	private static final long ALERT_MILLIS = 3000L;

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onReceive(Context context, Intent intent) {
		final PlayerService player = MyApplication.getPlayerService();
		if (player == null) {
			return;
		}
		player.requestSuspend();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				player.releaseSuspend();
			}
		}, ALERT_MILLIS);
	}
}
