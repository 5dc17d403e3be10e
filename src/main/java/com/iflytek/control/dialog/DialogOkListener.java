package com.iflytek.control.dialog;

/** Hears the OK of a dialog. */
public interface DialogOkListener {
	void onClickOk();
}
