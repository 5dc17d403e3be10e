/*
 * Adds a square, untouchable, unfocusable TextView straight to the window manager when
 * constructed, so it floats over the app's window. setText and setVisibility change it, and
 * destroy() removes it.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A big letter shown in the middle of the screen, over the window, while a letter bar or a list
 * moves (hidden until shown). destroy() takes it off the window.
 */
public class TextOverlay {

	private final WindowManager mWindowManager;
	private TextView mTextView;

	public TextOverlay(Context context) {
		mTextView = new TextView(context);
		mTextView.setTextSize(40);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setBackgroundColor(0xCC333333);
		mTextView.setGravity(Gravity.CENTER);
		// Starts invisible, so nothing shows until setVisibility makes it visible.
		mTextView.setVisibility(View.INVISIBLE);
		// 80 dp turned into pixels: at a density of 2.0 each side is 160 px.
		int size = (int) (80 * context.getResources().getDisplayMetrics().density);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mTextView, lp);
	}

	public TextView getTextView() {
		return mTextView;
	}

	public void setText(String text) {
		if (mTextView != null) {
			mTextView.setText(text);
		}
	}

	public void setVisibility(int visibility) {
		if (mTextView != null) {
			mTextView.setVisibility(visibility);
		}
	}

	public void destroy() {
		if (mTextView != null) {
			mWindowManager.removeView(mTextView);
			// Nulling the view makes a second destroy(), and later setText or setVisibility calls,
			// do nothing; getTextView then returns null.
			mTextView = null;
		}
	}
}
