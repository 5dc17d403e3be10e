package com.iflytek.http.protocol;

/**
 * Hears how a request sent through HttpEngine ended: onHttpRequestCompleted with the parsed answer
 * (whose return code may still be a failure, see BaseResult), or onHttpRequestError when no answer
 * could be had (reason is one of HttpEngine's ERROR_ codes). Both come on the main thread; a cancelled
 * request hears nothing.
 */
public interface HttpRequestListener {
	void onHttpRequestCompleted(BaseResult result, int requestId);

	void onHttpRequestError(int reason, int requestId, String message);
}
