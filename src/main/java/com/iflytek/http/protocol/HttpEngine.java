package com.iflytek.http.protocol;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.iflytek.bli.ProtocolParams;

/**
 * Sends a request to the server on the app's one Volley queue and tells an HttpRequestListener how it
 * ended, on the main thread. Each call returns the RequestHandler that cancels it.
 */
public final class HttpEngine {
	/** onHttpRequestError reasons: no answer (server unreachable), no answer in time, unreadable answer. */
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_TIMEOUT = 2;
	public static final int ERROR_PARSE = 3;

	private static RequestQueue sQueue;

	private HttpEngine() {
	}

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}

	/** Sends the request; the listener hears requestId back. */
	public static RequestHandler request(ProtocolRequest<?> request, HttpRequestListener listener,
			int requestId, Context context) {
		return start(request, request.getPostContent(), listener, requestId, Integer.valueOf(requestId), context);
	}

	public static RequestHandler send(ProtocolRequest<?> request, HttpRequestListener listener,
			int requestId, Context context) {
		return request(request, listener, requestId, context);
	}

	/** Sends the request, tagged with key on the queue; the listener hears the request's id back. */
	public static RequestHandler send(ProtocolRequest<?> request, HttpRequestListener listener,
			String key, Context context) {
		return start(request, request.getPostContent(), listener, request.getRequestId(), key, context);
	}

	/** Sends the request with the given body; the listener hears the request's id back. */
	public static RequestHandler startRequest(ProtocolRequest<?> request, HttpRequestListener listener,
			String postContent, Context context) {
		return start(request, postContent, listener, request.getRequestId(), Integer.valueOf(request.getRequestId()),
				context);
	}

	/** Sends the request with the given params as its body's param block. */
	public static RequestHandler sendRequest(ProtocolRequest<?> request, HttpRequestListener listener,
			ProtocolParams params, Context context) {
		return start(request, request.getPostContent(params), listener, request.getRequestId(),
				Integer.valueOf(request.getRequestId()), context);
	}

	private static RequestHandler start(ProtocolRequest<?> request, String body,
			final HttpRequestListener listener, final int requestId, Object tag, Context context) {
		Request<BaseResult> volleyRequest = ProtocolRequestFactory.newRequest(request, body,
				new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult result) {
						listener.onHttpRequestCompleted(result, requestId);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onHttpRequestError(reasonOf(error), requestId, String.valueOf(error.getMessage()));
					}
				});
		volleyRequest.setTag(tag);
		getRequestQueue(context).add(volleyRequest);
		return new RequestHandler(volleyRequest);
	}

	static int reasonOf(VolleyError error) {
		if (error instanceof TimeoutError) {
			return ERROR_TIMEOUT;
		}
		return error instanceof ParseError ? ERROR_PARSE : ERROR_NETWORK;
	}
}
