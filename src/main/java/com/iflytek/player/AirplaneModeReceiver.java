package com.iflytek.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.player.item.UrlPlayableItem;

/**
 * Stops a streamed preview when airplane mode cuts the network; local files keep playing.
 */
public class AirplaneModeReceiver extends BroadcastReceiver {

	private final PlayerService service;

	public AirplaneModeReceiver(PlayerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("state", false)
				&& service.getCurrentItem() instanceof UrlPlayableItem) {
			service.stopPlayback();
		}
	}
}
