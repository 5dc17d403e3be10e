package com.iflytek.control.dialog;

/**
 * Told by a dialog that plays a ring itself when its playing starts, so that the list it was opened
 * from shows its rows stopped.
 */
public interface DiyRingListener {
	void onDialogPlayStart();
}
