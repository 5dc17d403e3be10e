package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label that wraps its text over lines: setMultiLineText(text, maxLines), where 0 keeps the
 * lines the layout gives.
 */
public class MultiLineTextView extends TextView {

	public MultiLineTextView(Context context) {
		super(context);
	}

	public MultiLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMultiLineText(String text, int maxLines) {
		if (maxLines > 0) {
			setMaxLines(maxLines);
		}
		setText(text);
	}
}
