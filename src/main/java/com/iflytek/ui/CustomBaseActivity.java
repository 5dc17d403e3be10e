package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.RequestTimeout;
import com.iflytek.http.protocol.RequestHandler;

/**
 * A screen under a title bar: back arrow, title and a right button (hidden until shown), the
 * content below it (setContentLayout), and a wait dialog that cancels requestHandler when the
 * user cancels it.
 */
public class CustomBaseActivity extends AnimationActivity implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	private static final int WAIT_DIALOG_ID = 0;

	protected RequestHandler requestHandler;

	private TextView mTitleText;
	private View mBackButton;
	private View mRightButton;
	private ViewGroup mContent;
	private RequestTimeout mWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_base_activity);
		mTitleText = (TextView) findViewById(R.id.custom_title);
		mBackButton = findViewById(R.id.custom_back);
		mRightButton = findViewById(R.id.custom_right_button);
		mContent = (ViewGroup) findViewById(R.id.custom_content);
		mBackButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}

	public void setContentLayout(int layoutId) {
		LayoutInflater.from(this).inflate(layoutId, mContent, true);
	}

	public void setTitleText(String title) {
		mTitleText.setText(title);
	}

	public void setRightButtonVisibility(int visibility) {
		mRightButton.setVisibility(visibility);
	}

	public void onRightButtonClick() {
	}

	@Override
	public void onClick(View v) {
		if (v == mBackButton) {
			handleBack();
		} else if (v == mRightButton) {
			onRightButtonClick();
		}
	}

	/** A timeout of 0 takes the dialog's default; less than 0 never times out. */
	public void showWaitDialog(int timeout, boolean cancelable) {
		dismissWaitDialog();
		mWaitDialog = new RequestTimeout(this, WAIT_DIALOG_ID);
		mWaitDialog.setCancelable(cancelable);
		mWaitDialog.setTimeout(timeout == 0 ? 30000 : timeout);
		mWaitDialog.setOnCancelListener(this);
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
		if (requestHandler != null) {
			requestHandler.cancel();
			requestHandler = null;
		}
	}

	@Override
	protected void onDestroy() {
		dismissWaitDialog();
		onCancel(null);
		super.onDestroy();
	}

	/** Page tracking goes to an outside analytics service that this build does not have. */
	protected void flowerCollectorPageStart() {
	}

	protected void flowerCollectorPageEnd() {
	}
}
