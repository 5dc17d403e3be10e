package com.iflytek.control.dialog;

public interface DialogOkListener {

	void onClickOk();
}
