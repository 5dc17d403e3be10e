/*
 * Forwards the play-notification click broadcast to its fragment, calling onClickNotificationPlay
 * only when the notification's current item matches the fragment's notification item.
 */
package com.iflytek.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayNotificationClickReceiver extends BroadcastReceiver{

	final BaseBLIVFragment fragment;
	PlayNotificationClickReceiver(BaseBLIVFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"RPNReceiver.post_play".equals(action)) {
			return;
		}
		if (fragment.isTheCurNotifiRingItem()) {
			fragment.onClickNotificationPlay();
		}
	}
}
