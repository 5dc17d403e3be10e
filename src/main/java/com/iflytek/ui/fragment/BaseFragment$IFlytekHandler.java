package com.iflytek.ui.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseFragment$IFlytekHandler extends Handler {
	/**
	 * Held weakly so queued messages do not keep the fragment alive.
	 */
	private WeakReference mFragmentRef;

	public BaseFragment$IFlytekHandler(BaseFragment fragment) {
		mFragmentRef = new WeakReference(fragment);
	}

	public void handleMessage(Message message) {
		BaseFragment fragment = (BaseFragment) mFragmentRef.get();
		// Messages arriving after the fragment is collected or has no activity are dropped.
		if (fragment == null || fragment.mActivity == null)
			return;
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			fragment.onAsyncAction();
			break;
		case 1:
			fragment.onHandleInitLogic();
			break;
		case 2:
			fragment.loadData();
			break;
		default:
			// Values 11 to 100000 are tick timeouts. 3 to 10, negatives and values above 100000 go
			// to the fragment's handleMessage.
			if (message.what <= 100000 && message.what > 10)
				fragment
						.onTickTimeout(message.what);
			else
				fragment
						.handleMessage(message);
			break;
		}
	}

	public void postEvent(Runnable runnable) {
		BaseFragment fragment = (BaseFragment) mFragmentRef.get();
		if (fragment == null || fragment.mActivity == null)
			return;
		else {
			post(runnable);
			return;
		}
	}
}
