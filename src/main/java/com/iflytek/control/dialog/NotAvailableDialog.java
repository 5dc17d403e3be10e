package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.iflytek.colorringshow.R;

/**
 * Tells the user that the business is not offered in their region.
 */
public class NotAvailableDialog {
	private final AlertDialog mDialog;

	public NotAvailableDialog(Context context) {
		mDialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_tip_title)
				.setMessage(R.string.not_available_tip).setPositiveButton(R.string.dialog_ok, null).create();
	}

	public void show() {
		mDialog.show();
	}
}
