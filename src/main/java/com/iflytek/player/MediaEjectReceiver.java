package com.iflytek.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the preview when the storage that may hold the played file is ejected.
 */
public class MediaEjectReceiver extends BroadcastReceiver {

	private final PlayerService service;

	public MediaEjectReceiver(PlayerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (service.getCurrentItem() != null) {
			service.stopPlayback();
		}
	}
}
