/*
 * Hears which ConfirmDialog button was pressed: OK, or any other.
 */
package com.iflytek.control.dialog;

public interface DialogClickListener {

	void onClickOk();

	void onClickCancel();
}
