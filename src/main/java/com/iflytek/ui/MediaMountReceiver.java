/*
 * Restarts the service's music scan on storage broadcasts: any action interrupts the scan thread
 * the service holds, and only a mount launches a new one.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Media mounted: the music folders are scanned again. Media ejected: a running scan stops.
 */
class MediaMountReceiver extends BroadcastReceiver {
	private final KuRingManagerService mService;

	MediaMountReceiver(KuRingManagerService service) {
		mService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mService.mediaScanThread != null) {
			mService.mediaScanThread.interrupt();
		}
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			// start() runs here, before the thread exists, so it always comes before
			// ScanRunnable's scan().
			mService.mediaScanner.start();
			mService.mediaScanThread = new Thread(new ScanRunnable(mService));
			mService.mediaScanThread.start();
		}
	}
}
