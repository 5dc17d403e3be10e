package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.colorringshow.R;

/**
 * A tip with one OK button (its listener hears it). cancelable: back closes it; cancelOnTouchOutside:
 * a touch outside closes it too.
 */
public class TipDialog implements DialogInterface.OnClickListener {

	private final AlertDialog mDialog;
	private TipOkListener mListener;

	public TipDialog(Context context, String tip, boolean cancelable, boolean cancelOnTouchOutside) {
		mDialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_tip_title).setMessage(tip)
				.setPositiveButton(R.string.dialog_ok, this).setCancelable(cancelable).create();
		mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
	}

	public void setOnTipOkListener(TipOkListener listener) {
		mListener = listener;
	}

	public void showDialog() {
		mDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mListener != null) {
			mListener.onTipOk();
		}
	}
}
