package com.iflytek.ui.helper;

import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;

/**
 * The search a ring detail was opened from, for its events: the result, whether the keyword is a hot
 * word ("1"/"0"), the ring's place in the result and the keyword's source.
 */
public class RingDetailEvent {
	public final SearchRingAndSuitResult mSearchResult;
	public final String mIsHotKey;
	public final int mIndex;
	public final String mWordFrom;

	public RingDetailEvent(SearchRingAndSuitResult result, String isHotKey, int index, String wordFrom) {
		mSearchResult = result;
		mIsHotKey = isHotKey;
		mIndex = index;
		mWordFrom = wordFrom;
	}
}
