package com.iflytek.ui.search;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.AnimationActivity;

/**
 * The search page, opened from the main screen's search bar: it hosts TextSearchLabelFragment, which
 * takes the intent's extras as its arguments, and lets it see the keys first.
 */
public class TextSearchActivity extends AnimationActivity {

	private TextSearchLabelFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		if (savedInstanceState == null) {
			mFragment = new TextSearchLabelFragment();
			mFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mFragment).commit();
		} else {
			mFragment = (TextSearchLabelFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mFragment != null && mFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
