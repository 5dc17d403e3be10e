package com.iflytek.control.dialog;

/** Hears the OK of a TipDialog. */
public interface TipOkListener {
	void onTipOk();
}
