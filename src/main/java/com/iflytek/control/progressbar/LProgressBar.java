package com.iflytek.control.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The app's progress bar: a plain horizontal-style ProgressBar, set up from its layout. */
public class LProgressBar extends ProgressBar {

	public LProgressBar(Context context) {
		super(context);
	}

	public LProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
