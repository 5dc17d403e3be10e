package com.iflytek.ui.search;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.AnimationActivity;

/**
 * The search results page of a ring for a setting: it hosts SearchResultFragment, which takes the
 * bundle "search_result_for_setting_bundle" as its arguments, and lets it see the keys first.
 */
public class SearchResultForSettingActivity extends AnimationActivity {

	private SearchResultFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		if (savedInstanceState == null) {
			mFragment = new SearchResultFragment();
			mFragment.setArguments(getIntent().getBundleExtra("search_result_for_setting_bundle"));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mFragment).commit();
		} else {
			mFragment = (SearchResultFragment) getSupportFragmentManager()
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
