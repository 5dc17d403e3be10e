/*
 * Receives HttpEngine results for a BaseBLIVFragment and moves handling onto the fragment's
 * handler. A null result is treated as an error: it closes the wait dialog and shows a network
 * toast. A real result is posted as an HttpResponseTask.
 */
package com.iflytek.ui.fragment;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;

class HttpReqListener implements HttpRequestListener {

	final BaseBLIVFragment fragment;
	HttpReqListener(BaseBLIVFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onHttpRequestError(int errCode, int requestId, String errDesc) {
		fragment.mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				fragment.dismissWaitDialog();
				fragment.toast(R.string.network_exception_retry_later, "BaseBLIFragment::1");
			}
		});
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		if (result == null) {
			onHttpRequestError(-1, requestId, null);
		} else {
			fragment.mHandler.postEvent(new HttpResponseTask(this,result,requestId));
		}
	}
}
