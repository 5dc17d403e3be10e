package com.iflytek.http;

import com.iflytek.http.protocol.BaseResult;

/**
 * Hears the end of a request sent through RequestSender, with what the sender passed in: the request
 * type, a caller string and any reference object. Errors carry HttpEngine's ERROR_ code.
 */
public interface BackgroundPoolRequestListener {
	void onBackgroundPoolRequestCompleted(BaseResult result, int reqType, String caller, Object reference);

	void onBackgroundPoolRequestError(int errType, int reqType, String caller, Object reference);

	/* A WebDownloader's file download, run in the background too, reports here (each on its thread). */

	default void onDownloadStarted(WebMusicItem item) {
	}

	default void onProgress(WebMusicItem item) {
	}

	/** The whole file has arrived; onDownloadCompleted follows once it is stored. */
	default void onProgressMax() {
	}

	default void onDownloadCompleted() {
	}

	/** canRetry: a network or file error that another try may not meet again. */
	default void onError(boolean canRetry) {
	}

	default void onSdcardInvalid() {
	}

	default void onSdcardSpaceError() {
	}
}
