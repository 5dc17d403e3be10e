package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;

/**
 * The sign-in dialog for SIMs whose operator sends the code by SMS uplink: mode 5 signs in, mode 4
 * binds the number; it shows a tip above the number.
 */
public class SmsUpLinkDialog extends CallerDialog {

	public SmsUpLinkDialog(Context context, int mode, LoginStatusListener listener) {
		super(context, mode == 4 ? 1 : 0, listener);
	}

	public void setTip(String tip) {
		mTipView.setText(tip);
		mTipView.setVisibility(View.VISIBLE);
	}
}
