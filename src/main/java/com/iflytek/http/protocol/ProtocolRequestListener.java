package com.iflytek.http.protocol;

/**
 * Hears the end of a Volley request made by ProtocolRequestFactory, on the main thread: the parsed
 * answer with the request id it was tagged with, or a null result when no answer could be had
 * (timedOut tells a timeout apart). A cancelled request hears nothing.
 */
public interface ProtocolRequestListener {
	void onVolleyResponse(BaseResult result, int requestId, boolean timedOut);
}
