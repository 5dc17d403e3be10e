/*
 * Sends a suggestion request through HttpEngine and keeps its RequestHandler so it can be
 * cancelled. The completion and error callbacks clear that handler and forward to the current
 * listener; after release() the listener is null, so a late answer is dropped.
 */
package com.iflytek.control.network;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordRequest;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.ui.MyApplication;

/**
 * Asks the server for the search suggestions of a typed word (QuerySearchMatchWordRequest) and tells
 * the NetWorkListener. A new search cancels the one still in flight, so only the last word is answered.
 */
public class NetRequestHelper implements HttpRequestListener {

	private RequestHandler mHandler;
	private NetWorkListener mListener;

	public void search(String keyWord, NetWorkListener listener) {
		// Cancelling the previous request first means only one handler is held at a time.
		cancel();
		mListener = listener;
		QuerySearchMatchWordRequest request = new QuerySearchMatchWordRequest(keyWord);
		mHandler = HttpEngine.send(request, this, request.getRequestId(), MyApplication.getInstance());
	}

	public void cancel() {
		if (mHandler != null) {
			mHandler.cancel();
			mHandler = null;
		}
	}

	public void release() {
		cancel();
		mListener = null;
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		mHandler = null;
		// Read into a local so the same listener is checked and then used for every call below.
		NetWorkListener listener = mListener;
		if (listener == null) {
			return;
		}
		if (result.requestSuccess()) {
			listener.onNetWorkComplte((QuerySearchMatchWordResult) result);
		} else {
			listener.onNetWorkError(result.getReturnCode(), result.getReturnDesc());
		}
		// Called after the success or error callback in both cases, with the same success flag.
		listener.onNetWorkResult(result.requestSuccess());
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		mHandler = null;
		NetWorkListener listener = mListener;
		if (listener != null) {
			listener.onNetWorkError(String.valueOf(reason), message);
			listener.onNetWorkResult(false);
		}
	}
}
