package com.iflytek.ui.create;

import com.iflytek.cache.AudioInfoCache;

import java.util.ArrayList;

/**
 * Puts a finished scan into LocalMusicFragment on the main thread: both lists are refilled in
 * place (the adapter and the filter hold them), the list is shown and the scan is cached.
 */
class LoadCompleteRunnable implements Runnable {
	private final LocalMusicFragment mFragment;
	private final ArrayList mList;

	LoadCompleteRunnable(LocalMusicFragment fragment, ArrayList list) {
		mFragment = fragment;
		mList = list == null ? new ArrayList() : list;
	}

	@Override
	public void run() {
		AudioInfoCache.save(mList);
		if (!mFragment.isAdded()) {
			return;
		}
		mFragment.mAudioInfos.clear();
		mFragment.mAudioInfos.addAll(mList);
		mFragment.mTotalAudioInfos.clear();
		mFragment.mTotalAudioInfos.addAll(mList);
		mFragment.updateView();
	}
}
