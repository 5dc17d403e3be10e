package com.iflytek.ui;

import android.os.Binder;

/**
 * What a component bound to KuRingManagerService gets: the service itself.
 */
public class ServiceBinder extends Binder {
	private final KuRingManagerService mService;

	public ServiceBinder(KuRingManagerService service) {
		mService = service;
	}

	public KuRingManagerService getService() {
		return mService;
	}
}
