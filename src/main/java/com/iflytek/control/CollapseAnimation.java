package com.iflytek.control;

import android.view.View;

/**
 * Slides a view shut in duration ms (the reverse of ExpandAnimation); the view is gone at the end.
 */
public class CollapseAnimation extends ExpandAnimation {

	public CollapseAnimation(View view, int duration) {
		super(view, duration, false);
	}
}
