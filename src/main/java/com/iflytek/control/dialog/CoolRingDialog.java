package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.iflytek.colorringshow.R;

/**
 * Tells the user that a cool ring can't be their colour ring with their account's operator.
 */
public class CoolRingDialog {
	private final AlertDialog mDialog;

	public CoolRingDialog(Activity activity) {
		mDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_tip_title)
				.setMessage(R.string.cool_ring_tip).setPositiveButton(R.string.dialog_ok, null).create();
	}

	public void show() {
		mDialog.show();
	}
}
