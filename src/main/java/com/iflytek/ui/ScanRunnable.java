package com.iflytek.ui;

/**
 * Runs the service's mp3 scan of the music folders off the main thread.
 */
class ScanRunnable implements Runnable {
	private final KuRingManagerService mService;

	ScanRunnable(KuRingManagerService service) {
		mService = service;
	}

	@Override
	public void run() {
		mService.mediaScanner.scan();
	}
}
