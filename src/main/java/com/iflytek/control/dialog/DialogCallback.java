package com.iflytek.control.dialog;

import android.content.DialogInterface;

import com.iflytek.control.OnTimeoutListener;

/**
 * Hears the wait dialog of a business request: cancelled by the user, or timed out.
 */
public interface DialogCallback extends DialogInterface.OnCancelListener, OnTimeoutListener {
}
