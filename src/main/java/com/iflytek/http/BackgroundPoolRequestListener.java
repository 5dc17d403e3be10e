package com.iflytek.http;

import com.iflytek.http.protocol.BaseResult;

/**
 * Hears the end of a request sent through RequestSender, with what the sender passed in: the request
 * type, a caller string and any reference object. Errors carry HttpEngine's ERROR_ code.
 */
public interface BackgroundPoolRequestListener {
	void onBackgroundPoolRequestCompleted(BaseResult result, int reqType, String caller, Object reference);

	void onBackgroundPoolRequestError(int errType, int reqType, String caller, Object reference);
}
