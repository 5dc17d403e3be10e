/*
 * Builds an AlertDialog from a FreeTips title and text with "get free" and "later" buttons, and
 * routes both clicks through its own onClick to the listener; subclasses reach the dialog and
 * listener through the protected fields.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Offers the free use of the DIY ring: "get it" or "later", the answer going to the listener.
 */
public class FreeTipsDialog implements DialogInterface.OnClickListener {
	protected final AlertDialog mDialog;
	protected final FreeActivityListener mListener;

	public FreeTipsDialog(Context context, FreeTips tips, FreeActivityListener listener) {
		mListener = listener;
		mDialog = new AlertDialog.Builder(context).setTitle(tips.mTitle).setMessage(tips.mTips)
				.setPositiveButton(R.string.get_free, this).setNegativeButton(R.string.later, this).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every button but the positive one counts as "later"; both callbacks get only nulls here,
		// never URLs or a description.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			mListener.onGetFreeActivitySuccess(null, null);
		} else {
			mListener.onGetFreeActivityLater(null);
		}
	}

	public void show() {
		mDialog.show();
	}
}
