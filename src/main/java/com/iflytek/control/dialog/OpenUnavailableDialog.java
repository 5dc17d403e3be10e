package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.iflytek.colorringshow.R;

/**
 * Tells the user that the membership can't be opened for the number's region.
 */
public class OpenUnavailableDialog {

	private final AlertDialog mDialog;

	public OpenUnavailableDialog(Context context) {
		mDialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_tip_title)
				.setMessage(R.string.open_unavailable_tip).setPositiveButton(R.string.dialog_ok, null).create();
	}

	public void show() {
		mDialog.show();
	}
}
