/*
 * Wraps HttpEngine.request so that the caller string and reference object travel with a request.
 * An anonymous HttpRequestListener captures both and forwards each completion or error, with its
 * request id, to the BackgroundPoolRequestListener.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.http.BackgroundPoolRequestListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandler;

/**
 * The app's shared sender (MyApplication.getRequestSender()): sends a request through HttpEngine and
 * hands the caller string and reference object back with the result, keyed by the request's id.
 */
public class RequestSender {
	private final Context mContext;

	public RequestSender(Context context) {
		// Holds the application context, which lives as long as the process, rather than the
		// context passed in.
		mContext = context.getApplicationContext();
	}

	public RequestHandler send(ProtocolRequest<?> request, final String caller, final Object reference,
			final BackgroundPoolRequestListener listener) {
		// The engine is keyed by request.getRequestId(), and the callbacks get that id back.
		return HttpEngine.request(request, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult result, int requestId) {
				listener.onBackgroundPoolRequestCompleted(result, requestId, caller, reference);
			}

			@Override
			public void onHttpRequestError(int reason, int requestId, String message) {
				// The error message is dropped; only the reason code reaches the listener.
				listener.onBackgroundPoolRequestError(reason, requestId, caller, reference);
			}
		}, request.getRequestId(), mContext);
	}

	public RequestHandler sendRequest(ProtocolRequest<?> request, String caller, Object reference,
			BackgroundPoolRequestListener listener) {
		// Same as send.
		return send(request, caller, reference, listener);
	}
}
