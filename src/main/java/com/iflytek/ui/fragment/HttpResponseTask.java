package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;

/**
 * Ends an HttpEngine request of the fragment on its handler: the wait dialog closes; a comment
 * that was added (134) is reported to onAddCommentOK, a refusal shows the server's text.
 */
class HttpResponseTask implements Runnable {
	private final HttpReqListener mListener;
	private final BaseResult mResult;
	private final int mRequestId;

	HttpResponseTask(HttpReqListener listener, BaseResult result, int requestId) {
		mListener = listener;
		mResult = result;
		mRequestId = requestId;
	}

	@Override
	public void run() {
		BaseBLIVFragment fragment = mListener.fragment;
		fragment.dismissWaitDialog();
		if (mResult.requestFailed()) {
			fragment.toast(mResult.getReturnDesc());
		} else if (mRequestId == 134) {
			fragment.onAddCommentOK();
		}
	}
}
