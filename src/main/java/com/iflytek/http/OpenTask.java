package com.iflytek.http;

import java.io.IOException;

/**
 * Opens an HttpInputStream on its own thread (openAsync); a failure is flagged for errorOccur().
 */
class OpenTask implements Runnable {

	private final HttpInputStream mStream;

	OpenTask(HttpInputStream stream) {
		mStream = stream;
	}

	@Override
	public void run() {
		try {
			mStream.doOpen();
		} catch (IOException e) {
			mStream.mError = true;
		}
	}
}
