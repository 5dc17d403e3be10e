package com.iflytek.http.protocol;

/**
 * Hears the end of a Volley request made by ProtocolRequestFactory, on the main thread. A caller
 * overrides the shape it reads: onVolleyResponse (the parsed answer with the request id it was tagged
 * with, or a null result when no answer could be had; timedOut tells a timeout apart);
 * onRequestComplete / onRequestConnectFailed; or onRequestCompleted / onRequestError with the request
 * and its typed result. A cancelled request hears nothing.
 */
public interface ProtocolRequestListener<T extends BaseResult> {
	default void onVolleyResponse(BaseResult result, int requestId, boolean timedOut) {
	}

	default void onRequestStart(int requestId) {
	}

	default void onRequestComplete(BaseResult result, boolean handled, int requestId) {
	}

	default void onRequestConnectFailed(int errorCode, String info, int requestId) {
	}

	default void onRequestCompleted(ProtocolRequest<T> request, T result) {
	}

	default void onRequestError(ProtocolRequest<T> request, int errorType, String errorMsg) {
	}
}
