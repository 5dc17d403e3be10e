package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.iflytek.colorringshow.R;

/**
 * Tells the user that the colour ring was set and when it takes effect: a title, the text, and the
 * time it takes.
 */
public class EffectTipDialog {
	private final AlertDialog mDialog;

	public EffectTipDialog(Context context, String title, String tips, String effectTime) {
		mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(tips)
				.setPositiveButton(R.string.dialog_ok, null).create();
	}

	public void show() {
		mDialog.show();
	}
}
