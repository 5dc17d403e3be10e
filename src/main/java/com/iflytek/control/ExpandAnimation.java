package com.iflytek.control;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open in duration ms: its bottom margin goes from minus its height to 0, so the
 * views below move down with it.
 */
public class ExpandAnimation extends Animation {

	private final View mView;
	private final ViewGroup.MarginLayoutParams mParams;
	private final int mFrom;
	private final int mTo;

	public ExpandAnimation(View view, int duration) {
		this(view, duration, true);
	}

	ExpandAnimation(View view, int duration, boolean expand) {
		mView = view;
		mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int height = view.getMeasuredHeight();
		mFrom = expand ? -height : 0;
		mTo = expand ? 0 : -height;
		mParams.bottomMargin = mFrom;
		view.setVisibility(View.VISIBLE);
		setDuration(duration);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		mParams.bottomMargin = mFrom + (int) ((mTo - mFrom) * interpolatedTime);
		mView.requestLayout();
		if (interpolatedTime >= 1f && mTo < 0) {
			mView.setVisibility(View.GONE);
		}
	}
}
