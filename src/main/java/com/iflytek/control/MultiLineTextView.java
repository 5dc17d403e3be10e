package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.colorringshow.R;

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

	/** The text with a tag after it: 1 a cool ring, 2 a colour ring, 0 none. */
	public void setTextWithIcon(String text, int iconType) {
		setText(text);
		int icon = iconType == 1 ? R.drawable.tag_cool_ring : iconType == 2 ? R.drawable.tag_color_ring : 0;
		setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
	}
}
