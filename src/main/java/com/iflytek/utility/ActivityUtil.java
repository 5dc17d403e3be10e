/*
 * Keyboard helpers: one makes a window resize above the soft keyboard, and the others hide the
 * keyboard for a given view or for the focused view of an activity.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtil {

	/** A screen with input fields: the window resizes above the soft keyboard. */
	public static void initActivity(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to use, so nothing is hidden.
		if (focus != null) {
			hideKeyboard(focus);
		}
	}
}
