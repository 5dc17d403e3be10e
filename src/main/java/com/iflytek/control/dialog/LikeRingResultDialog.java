package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.colorringshow.R;

/**
 * The short note that a ring is now liked, or no longer liked.
 */
public class LikeRingResultDialog extends Dialog {
	private final TextView mText;

	public LikeRingResultDialog(Activity activity, boolean like) {
		super(activity);
		mText = new TextView(activity);
		mText.setGravity(Gravity.CENTER);
		mText.setPadding(40, 30, 40, 30);
		setContentView(mText);
		setLike(like);
	}

	public void setLike(boolean like) {
		mText.setText(like ? R.string.like_ring_ok : R.string.like_ring_cancel);
	}
}
