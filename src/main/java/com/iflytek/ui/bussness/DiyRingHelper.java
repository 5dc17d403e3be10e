package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.openring.OpenRingRequest;

/**
 * Opens (orders) a business of the caller on the server: type 1 colour ring, 2 DIY ring, 3 both.
 * The answer goes to the listener set last: success with the result, or the server's refusal text
 * (opening is billed, so it is refused until the user has paid).
 */
public class DiyRingHelper implements HttpRequestListener {
	private DiyRingtoneListener mListener;
	private OpenRingRequest mRequest;

	public void setListener(DiyRingtoneListener listener) {
		mListener = listener;
	}

	public void requestOpen(Context context, String caller, String workId, int openType, String taskType,
			String source) {
		mRequest = new OpenRingRequest(caller, workId, openType, taskType, source);
		HttpEngine.send(mRequest, this, "openring", context);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		if (mListener == null) {
			return;
		}
		if (result.requestSuccess()) {
			mListener.onDiyRingtoneSuccess(requestId, mRequest, result);
		} else {
			mListener.onDiyTipError(result.getReturnDesc());
		}
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		if (mListener != null) {
			mListener.onDiyTipError(message);
		}
	}
}
