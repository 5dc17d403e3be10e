package com.iflytek.ui.helper;

import com.iflytek.utility.AudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the whole song list by a typed key: a song matches when its name or its full pinyin
 * holds the key, case aside (AudioInfo.isMatch). The matches go to the listener, in list order.
 */
public class LocalMusicFilter {

	private final List mAll;
	private final OnFilterResultListener mListener;

	/** all is read at each filter, so a list refilled in place is filtered as it is then. */
	public LocalMusicFilter(List all, OnFilterResultListener listener) {
		mAll = all;
		mListener = listener;
	}

	public void filter(String key) {
		// isMatch compares with the upper-cased name and pinyin.
		String upper = key == null ? "" : key.trim().toUpperCase();
		ArrayList result = new ArrayList();
		for (Object item : mAll) {
			if (((AudioInfo) item).isMatch(upper)) {
				result.add(item);
			}
		}
		if (mListener != null) {
			mListener.onFilterResult(result);
		}
	}
}
