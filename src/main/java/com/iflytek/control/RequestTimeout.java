package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.colorringshow.R;

/**
 * The wait dialog shown while a request runs. It carries the request's id; when a timeout is
 * set (in ms, more than 0) and the dialog is still showing after it, the dialog closes and its
 * timeout listener hears onTimeout(this, id).
 */
public class RequestTimeout extends Dialog implements Runnable {

	private final int mId;
	private int mTimeout;
	private OnTimeoutListener mTimeoutListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ProgressBar mProgressBar;
	private final TextView mMessage;

	public RequestTimeout(Context context, int id) {
		super(context);
		mId = id;
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(30, 30, 30, 30);
		mProgressBar = new ProgressBar(context);
		mMessage = new TextView(context);
		mMessage.setText(R.string.wait_tip);
		layout.addView(mProgressBar);
		layout.addView(mMessage);
		setContentView(layout);
	}

	public int getId() {
		return mId;
	}

	public int getRequestId() {
		return mId;
	}

	public int getRequestCode() {
		return mId;
	}

	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	/** An id of 0 or less (SaveCommentRingDlg gives -1) keeps the default wait text. */
	public void setMessageId(int resId) {
		if (resId > 0) {
			mMessage.setText(resId);
		}
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public void setOnTimeoutListener(OnTimeoutListener listener) {
		mTimeoutListener = listener;
	}

	public void setTimeoutListener(OnTimeoutListener listener) {
		mTimeoutListener = listener;
	}

	@Override
	public void show() {
		super.show();
		mHandler.removeCallbacks(this);
		if (mTimeout > 0) {
			mHandler.postDelayed(this, mTimeout);
		}
	}

	@Override
	public void dismiss() {
		mHandler.removeCallbacks(this);
		super.dismiss();
	}

	/** The timeout has passed. */
	@Override
	public void run() {
		if (isShowing()) {
			dismiss();
			if (mTimeoutListener != null) {
				mTimeoutListener.onTimeout(this, mId);
			}
		}
	}
}
