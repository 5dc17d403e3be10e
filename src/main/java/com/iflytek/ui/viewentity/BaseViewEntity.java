package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.OnTimeoutListener;
import com.iflytek.control.RequestTimeout;
import com.iflytek.ui.AnimationActivity;

/**
 * A page object: the body of a screen (BasePH20Activity) built in createView(), with its title,
 * its handler (mUIHandler: posted events, other messages to handleOtherUIMessage), toasts, the wait
 * dialog (its cancel and timeout come to onCancel and onTimeout), and the screen's lifecycle and
 * results handed on by the host.
 */
public abstract class BaseViewEntity implements DialogInterface.OnCancelListener, OnTimeoutListener {

	/** Timeout of the wait dialog when the caller gives none (0). */
	private static final int DEFAULT_TIMEOUT = 30000;

	protected Context mContext;
	protected Application mApplication;
	protected AnimationActivity mActivity;
	protected UIHandler mUIHandler = new UIHandler();
	private View mView;
	private RequestTimeout mWaitDialog;
	private Intent mResultIntent;

	public class UIHandler extends Handler {
		UIHandler() {
			super(Looper.getMainLooper());
		}

		public void postEvent(Runnable event) {
			post(event);
		}

		@Override
		public void handleMessage(Message msg) {
			handleOtherUIMessage(msg);
		}
	}

	public BaseViewEntity(Context context, Application app, AnimationActivity activity) {
		mContext = context;
		mApplication = app;
		mActivity = activity;
	}

	protected abstract View createView();

	/** The page's view, made on first use. */
	public View getView() {
		if (mView == null) {
			mView = createView();
		}
		return mView;
	}

	public CharSequence getTitle() {
		return null;
	}

	public String getMenuTip() {
		return null;
	}

	protected void handleOtherUIMessage(Message msg) {
	}

	/** The intent the host returns with its result (made on first use). */
	public Intent getResultIntent() {
		if (mResultIntent == null) {
			mResultIntent = new Intent();
		}
		return mResultIntent;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		dismissWaitDialog();
		mUIHandler.removeCallbacksAndMessages(null);
	}

	public void toast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public void toast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	/** The tag names the place that shows the toast. */
	public void toast(int resId, String tag) {
		toast(resId);
	}

	/** A timeout of 0 takes the default; less than 0 never times out. */
	public void showWaitDialog(int timeout, boolean cancelable, int id) {
		dismissWaitDialog();
		mWaitDialog = new RequestTimeout(mActivity, id);
		mWaitDialog.setCancelable(cancelable);
		mWaitDialog.setTimeout(timeout == 0 ? DEFAULT_TIMEOUT : timeout);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.setTimeoutListener(this);
		mWaitDialog.show();
	}

	public void dismissWaitDialog() {
		if (mWaitDialog != null) {
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			mWaitDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(RequestTimeout dialog, int id) {
	}
}
