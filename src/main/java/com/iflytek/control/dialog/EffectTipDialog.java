package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.colorringshow.R;

/**
 * Tells the user that the colour ring was set and when it takes effect: a title, the text, and the
 * time it takes.
 */
public class EffectTipDialog implements DialogInterface.OnClickListener {
	private final AlertDialog mDialog;
	private DialogOkListener mOkListener;

	public EffectTipDialog(Context context, String title, String tips, String effectTime) {
		mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(tips)
				.setPositiveButton(R.string.dialog_ok, this).create();
	}

	public void show() {
		mDialog.show();
	}

	public void showDialog() {
		show();
	}

	/** Hears the OK. */
	public void setOkListener(DialogOkListener listener) {
		mOkListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mOkListener != null) {
			mOkListener.onClickOk();
		}
	}
}
