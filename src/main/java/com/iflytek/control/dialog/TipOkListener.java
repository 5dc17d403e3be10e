package com.iflytek.control.dialog;

public interface TipOkListener {

	void onTipOk();
}
