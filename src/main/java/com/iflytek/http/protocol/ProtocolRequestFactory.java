/*
 * Builds the Volley POST that carries a ProtocolRequest's XML body to the server and turns the
 * answer into the request's result type. create() hooks one ProtocolRequestListener to every
 * callback shape it has and tags the request with its id, but the caller must add the request to a
 * queue itself. newRequest() is the shared builder that HttpEngine also uses with its own
 * listeners. PostRequest parses the answer on Volley's worker thread and hands the result over on
 * delivery.
 */
package com.iflytek.http.protocol;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.iflytek.ui.AppContext;

import java.nio.charset.StandardCharsets;

/**
 * Makes the Volley request that posts a ProtocolRequest's body to the server (the base URL of
 * ConfigInfo) and parses the answer off the main thread. create() tags it with
 * Integer(requestId), so that RequestQueue.cancelAll(Integer.valueOf(requestId)) cancels it.
 */
public final class ProtocolRequestFactory {
	private ProtocolRequestFactory() {
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Request<BaseResult> create(final ProtocolRequest request,
			final ProtocolRequestListener listener) {
		// The id is read once, here, so a later setRequestId on the request does not change the id
		// the listener hears.
		final int requestId = request.getRequestId();
		Request<BaseResult> volleyRequest = newRequest(request, request.getPostContent(),
				new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult result) {
						// All three success shapes fire in this order, and handled is always
						// false. Example: request 134 gives onVolleyResponse(result, 134, false),
						// then onRequestComplete, then onRequestCompleted.
						listener.onVolleyResponse(result, requestId, false);
						listener.onRequestComplete(result, false, requestId);
						listener.onRequestCompleted(request, result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure reaches onVolleyResponse as a null result. Only a TimeoutError
						// sets timedOut, while a ParseError maps to ERROR_PARSE further down.
						listener.onVolleyResponse(null, requestId, error instanceof TimeoutError);
						int reason = HttpEngine.reasonOf(error);
						listener.onRequestConnectFailed(reason, String.valueOf(error.getMessage()), requestId);
						listener.onRequestError(request, reason, String.valueOf(error.getMessage()));
					}
				});
		// onRequestStart fires as soon as the request is built, before the caller queues it.
		listener.onRequestStart(requestId);
		volleyRequest.setTag(Integer.valueOf(requestId));
		return volleyRequest;
	}

	static Request<BaseResult> newRequest(ProtocolRequest<?> request, String body,
			Response.Listener<BaseResult> listener, Response.ErrorListener errorListener) {
		return new PostRequest(request, body, listener, errorListener);
	}

	private static final class PostRequest extends Request<BaseResult> {
		private final ProtocolRequest<?> mRequest;
		private final String mBody;
		private final Response.Listener<BaseResult> mListener;

		PostRequest(ProtocolRequest<?> request, String body, Response.Listener<BaseResult> listener,
				Response.ErrorListener errorListener) {
			// The URL is read from ConfigInfo when the request is built, so a change to
			// "server.url" only affects requests built afterwards.
			super(Method.POST, AppContext.getInstance().getConfigInfo().getBaseUrl(), errorListener);
			mRequest = request;
			mBody = body;
			mListener = listener;
			setShouldCache(false);
			// There are zero retries, so each request makes one attempt. Its timeout comes from
			// the request, 30000 ms by default.
			setRetryPolicy(new DefaultRetryPolicy(request.getTimeout(), 0, 1f));
		}

		@Override
		public String getBodyContentType() {
			return "text/xml; charset=utf-8";
		}

		@Override
		public byte[] getBody() {
			// The body is UTF-8, to match the charset in getBodyContentType. A null body sends no
			// content.
			return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
		}

		@Override
		protected Response<BaseResult> parseNetworkResponse(NetworkResponse response) {
			try {
				// Any exception counts as a parse failure, including the XmlPullParserException
				// for an answer with no returncode. The listener then hears it as ERROR_PARSE. The
				// null cache entry matches setShouldCache(false).
				return Response.success((BaseResult) mRequest.parseResult(response.data), null);
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(BaseResult result) {
			mListener.onResponse(result);
		}
	}
}
