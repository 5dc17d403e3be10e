/*
 * Hears a RequestTimeout dialog close on timeout, with that dialog's id.
 */
package com.iflytek.control;

public interface OnTimeoutListener {

	void onTimeout(RequestTimeout dialog, int id);
}
