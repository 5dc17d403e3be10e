/*
 * Hosts a LocalMusicFragment, started with empty arguments, under the song-selection title.
 * Right-button clicks are passed on to the fragment; onCreate hides that button and gives it a
 * transparent background and a text label.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.fragment.BaseFragment;

public class LocalMusicActivity extends BaseDiyTitleFragmentActivity {
	@Override
	protected BaseFragment getFragment(Intent intent) {
		LocalMusicFragment fragment = new LocalMusicFragment();
		Bundle bundle = new Bundle();
		// The fragment gets an empty Bundle, so getArguments() returns non-null.
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public String getMenuTitle() {
		return getString(R.string.create_work_select_song);
	}

	@Override
	public void onClickRightBtn() {
		((LocalMusicFragment) mFragment).onClickRightBtn();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightBtnVisible(false);
		// The button is styled here even though it is hidden just above.
		mRightBtn.setBackgroundResource(R.drawable.transparent_background);
		mRightBtn.setText("下一步");
	}
}
