package com.iflytek.control.dialog;

/**
 * Hears how binding a phone number ended.
 */
public interface CallerBindListener {
	void onCancel();

	void onSuccess();

	void onFailed();
}
