package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line label whose text scrolls as a marquee while it holds the focus that setFocus gives,
 * without taking the window's real focus.
 */
public class AlwaysMarqueeTextView extends TextView {

	private boolean mFocus;

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFocus(boolean focus) {
		mFocus = focus;
		setSelected(focus);
	}

	@Override
	public boolean isFocused() {
		return mFocus;
	}
}
