package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives the play notification's click (declared in the manifest) and posts it inside the app
 * as "RPNReceiver.post_play", which the ring lists' PlayNotificationClickReceiver handles.
 */
public class RPNReceiver extends BroadcastReceiver {

	static final String ACTION_PLAY = "RPNReceiver.play";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PLAY.equals(intent.getAction())) {
			LocalBroadcastManager.getInstance(context)
					.sendBroadcast(new Intent("RPNReceiver.post_play"));
		}
	}
}
