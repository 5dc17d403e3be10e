/*
 * Feedback screen that shows FeedBackFragment in its container.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.fragment.FeedBackFragment;

/**
 * The feedback screen: it hosts FeedBackFragment.
 */
public class FeedbackActivity extends AnimationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		// Added only on first creation; after recreation the fragment manager restores it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new FeedBackFragment()).commit();
		}
	}
}
