package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.colorringshow.R;

/**
 * Tells the user that the membership of the number is opened on the operator's official site, not
 * in the app; the OK goes to okListener when one is given.
 */
public class OfficialSiteOpenDialog {

	private final AlertDialog mDialog;

	public OfficialSiteOpenDialog(Context context, DialogInterface.OnClickListener okListener) {
		mDialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_tip_title)
				.setMessage(R.string.open_on_official_site_tip).setPositiveButton(R.string.dialog_ok, okListener)
				.create();
	}

	public void showDialog() {
		mDialog.show();
	}
}
