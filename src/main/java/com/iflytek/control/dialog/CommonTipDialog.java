/*
 * Wraps an AlertDialog built with a message and a cancelable flag; the title and the single
 * positive button are set afterwards, then show() displays it.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A tip with a title and one button, whose click goes to the given listener.
 */
public class CommonTipDialog {
	private final AlertDialog mDialog;

	public CommonTipDialog(Context context, boolean cancelable, String tips) {
		mDialog = new AlertDialog.Builder(context).setMessage(tips).setCancelable(cancelable).create();
	}

	public void setTitle(int resId) {
		mDialog.setTitle(resId);
	}

	public void setButton(String text, final View.OnClickListener listener) {
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener always receives null as its View, so it must not use that argument.
				listener.onClick(null);
			}
		});
	}

	public void show() {
		mDialog.show();
	}
}
