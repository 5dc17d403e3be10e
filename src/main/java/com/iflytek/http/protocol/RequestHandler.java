package com.iflytek.http.protocol;

import com.android.volley.Request;

/**
 * The handle HttpEngine gives for a request in flight: cancel() stops it, and its listener then hears
 * nothing.
 */
public class RequestHandler {
	private final Request<?> mRequest;

	RequestHandler(Request<?> request) {
		mRequest = request;
	}

	public void cancel() {
		mRequest.cancel();
	}
}
