package com.iflytek.player;

import android.os.Binder;

/**
 * What PlayerService returns from onBind: gives the bound client the service itself.
 */
public class PlayerBinder extends Binder {

	private final PlayerService service;

	public PlayerBinder(PlayerService service) {
		this.service = service;
	}

	public PlayerService getService() {
		return service;
	}
}
