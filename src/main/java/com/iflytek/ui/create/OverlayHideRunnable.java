package com.iflytek.ui.create;

import android.view.View;

/** Hides LocalMusicFragment's letter overlay once the list has stopped scrolling. */
class OverlayHideRunnable implements Runnable {
	private final LocalMusicFragment mFragment;

	OverlayHideRunnable(LocalMusicFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		if (mFragment.mTxtOverlay != null) {
			mFragment.mTxtOverlay.setVisibility(View.GONE);
		}
	}
}
