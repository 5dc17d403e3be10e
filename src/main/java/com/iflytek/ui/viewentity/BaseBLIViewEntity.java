package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.colorringshow.R;
import com.iflytek.control.dialog.CommonTipDialog;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.utility.UrlUtils;

/**
 * The base of the ring-list page objects: the ring business of BaseBLIVFragment (preview, colour ring,
 * local ring, login, detail) for a page body that its screen adds as a fragment. It gives the page
 * object's members: the context and screen it was made with, createView(), mUIHandler (messages to
 * handleOtherUIMessage), the wait dialog with the timeout first, timers whose ids are below 0 (their
 * end comes to onTimeout(null, id)), and the sdcard hints.
 */
public abstract class BaseBLIViewEntity extends BaseBLIVFragment {

	protected Context mContext;
	protected Application mApplication;
	/** The screen, as the page objects use it (the same activity the fragment is attached to). */
	protected AnimationActivity mActivity;
	/** Whether the page is in front. */
	protected boolean mIsActive;
	protected Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleOtherUIMessage(msg);
		}
	};

	public BaseBLIViewEntity(Context context, Application app, AnimationActivity activity) {
		mContext = context;
		mApplication = app;
		mActivity = activity;
	}

	protected abstract View createView();

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView();
	}

	public String getMenuTip() {
		return null;
	}

	protected void handleOtherUIMessage(Message msg) {
	}

	/** A timeout of 0 takes the default; less than 0 never times out. */
	public void showWaitDialog(int timeout, boolean cancelable, int id) {
		showWaitDialog(cancelable, timeout, id);
	}

	/** Stops the timer of id, and the wait dialog. */
	public void cancelTimeout(int id) {
		stopTimer(id);
		dismissWaitDialog();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what < 0) {
			onTimeout(null, msg.what);
		}
	}

	public void toastSdcardNotEnoughSpace() {
		toast(R.string.sdcard_not_enough_space);
	}

	public void showSdcardNoneHintDialog() {
		new CommonTipDialog(mActivity, true, mActivity.getString(R.string.sd_inexistence_tips)).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsActive = true;
	}

	@Override
	public void onPause() {
		mIsActive = false;
		super.onPause();
	}

	/**
	 * The file name of a downloaded ring: title ('*' made 'x') + "_" + singer + the URL's
	 * extension, e.g. "a_b.mp3"; without a singer, title + extension. Null without a title or URL.
	 */
	public static String getRingTitle(String title, String singer, String audioUrl) {
		if (title == null || audioUrl == null) {
			return null;
		}
		String name = title.replaceAll("[*]", "x");
		if (singer != null && singer.trim().length() > 0) {
			name = name + "_" + singer.trim();
		}
		return name + UrlUtils.getSuffix(audioUrl);
	}
}
