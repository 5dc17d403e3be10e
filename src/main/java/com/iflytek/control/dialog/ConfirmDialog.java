package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.colorringshow.R;

/**
 * Asks the user to confirm a message: OK and cancel buttons (null texts and title take the
 * defaults), the answer going to the DialogClickListener. The last argument says whether a
 * touch outside the dialog cancels it.
 */
public class ConfirmDialog implements DialogInterface.OnClickListener {

	private final AlertDialog mDialog;
	private DialogClickListener mListener;

	public ConfirmDialog(Context context, String message, String title, String okText,
			String cancelText, boolean cancelOnTouchOutside) {
		mDialog = new AlertDialog.Builder(context)
				.setTitle(title == null ? context.getString(R.string.dialog_tip_title) : title)
				.setMessage(message)
				.setPositiveButton(okText == null ? context.getString(R.string.dialog_ok) : okText, this)
				.setNegativeButton(cancelText == null ? context.getString(R.string.dialog_cancel) : cancelText, this)
				.create();
		mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
	}

	public ConfirmDialog(Context context, String message, String title, boolean cancelOnTouchOutside) {
		this(context, message, title, null, null, cancelOnTouchOutside);
	}

	public void setDialogClickListener(DialogClickListener listener) {
		mListener = listener;
	}

	public void setListener(DialogClickListener listener) {
		mListener = listener;
	}

	public void setConfirmListener(DialogClickListener listener) {
		mListener = listener;
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void show() {
		mDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mListener == null) {
			return;
		}
		if (which == DialogInterface.BUTTON_POSITIVE) {
			mListener.onClickOk();
		} else {
			mListener.onClickCancel();
		}
	}
}
