package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

/**
 * Suspends the ring preview while the phone rings or a call is on, and releases it when the call
 * ends.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PlayerService player = MyApplication.getPlayerService();
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (player == null || state == null) {
			return;
		}
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			player.releaseSuspend();
		} else {
			player.requestSuspend();
		}
	}
}
