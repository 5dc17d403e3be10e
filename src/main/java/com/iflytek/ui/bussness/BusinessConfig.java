package com.iflytek.ui.bussness;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.iflytek.colorringshow.R;
import com.iflytek.control.RequestTimeout;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.setcolorringbyidv3.ColorRingRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingProtocol;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sets a colour ring on the server and tells the listeners how it went: set (RingSetListener
 * onOrderRingtoneSuccess), or why not yet (BusinessListener: a business to open first, no phone
 * number, a region without it), or refused with the server's text (onRingTipError).
 */
public class BusinessConfig {
	/** A user's work was set (the result is a ShareResult). */
	public static final int TYPE_SHARE = 1;
	/** One of the operator's rings was ordered. */
	public static final int TYPE_ORDER = 2;
	public static final int TYPE_NOTICE = 3;
	/** The order was a cancellation. */
	public static final int TYPE_CANCEL = 4;
	/** How a ring picker shows a colour ring set (SetColorRingResultRunnable): a tip with the effect time, a toast, or a toast when nothing changed. */
	public static final int TYPE_SHOW_TIP_DIALOG = 11;
	public static final int TYPE_SHOW_TOAST = 12;
	public static final int TYPE_TOAST_NO_UPDATE = 13;

	private final List<RingSetListener> mRingSetListeners = new ArrayList<RingSetListener>();
	private final List<BusinessListener> mBusinessListeners = new ArrayList<BusinessListener>();
	private RequestTimeout mWaitDialog;

	public void addRingSetListener(RingSetListener listener) {
		if (!mRingSetListeners.contains(listener)) {
			mRingSetListeners.add(listener);
		}
	}

	public void addBusinessListener(BusinessListener listener) {
		if (!mBusinessListeners.contains(listener)) {
			mBusinessListeners.add(listener);
		}
	}

	/** The wait dialog to close when the answer comes. */
	public void setWaitDialog(RequestTimeout waitDialog) {
		mWaitDialog = waitDialog;
	}

	public void setColorRing(Activity activity, SetOperatorColorRingProtocol protocol, String name,
			String operatorInfo, String fee, String deadLine, String suitName, boolean showTip) {
		send(activity, protocol, TYPE_ORDER);
	}

	public void setColorRing(Activity activity, SetColorRingProtocol protocol, String name, boolean isUnCheck,
			String suitName, boolean showTip) {
		send(activity, protocol, TYPE_SHARE);
	}

	private void send(final Activity activity, ColorRingRequest request, final int type) {
		HttpEngine.send(request, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult result, int requestId) {
				dismissWaitDialog();
				onAnswer((ShareResult) result, type);
			}

			@Override
			public void onHttpRequestError(int reason, int requestId, String message) {
				dismissWaitDialog();
				for (RingSetListener listener : live(mRingSetListeners)) {
					listener.onRingTipError(activity.getString(R.string.network_exception_retry_later));
				}
			}
		}, "setcolorring", activity);
	}

	private void onAnswer(ShareResult result, int type) {
		String code = result.getReturnCode();
		for (BusinessListener listener : live(mBusinessListeners)) {
			if (ShareResult.NEED_OPEN.equals(code)) {
				listener.onNeedRegRingtoneUser(result.mOpenType, null);
			} else if (ShareResult.NO_CALLER.equals(code)) {
				listener.onNoCaller();
			} else if (ShareResult.NOT_AVAILABLE.equals(code)) {
				listener.onBussnessNotAvailable();
			}
		}
		if (ShareResult.NEED_OPEN.equals(code) || ShareResult.NO_CALLER.equals(code)
				|| ShareResult.NOT_AVAILABLE.equals(code)) {
			return;
		}
		for (RingSetListener listener : live(mRingSetListeners)) {
			if (result.requestSuccess()) {
				listener.onOrderRingtoneSuccess(result, type);
			} else {
				listener.onRingTipError(result.getReturnDesc());
			}
		}
	}

	/** The listeners to tell: a fragment that has left its activity hears no more and is dropped. */
	private static <T> List<T> live(List<T> listeners) {
		for (Iterator<T> it = listeners.iterator(); it.hasNext();) {
			T listener = it.next();
			if (listener instanceof Fragment && !((Fragment) listener).isAdded()) {
				it.remove();
			}
		}
		return new ArrayList<T>(listeners);
	}

	private void dismissWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
		mWaitDialog = null;
	}
}
