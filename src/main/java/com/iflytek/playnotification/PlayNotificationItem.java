package com.iflytek.playnotification;

import android.text.TextUtils;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

/**
 * The ring that the play notification shows: where it was found (the search keyword), its id,
 * title and singer.
 */
public class PlayNotificationItem {

	public final String mKeyword;
	public final String mId;
	public final String mTitle;
	public final String mSinger;
	public final RingResItem mRingItem;

	public PlayNotificationItem(String keyword, String id, String title, String singer,
			RingResItem ringItem) {
		mKeyword = keyword;
		mId = id;
		mTitle = title;
		mSinger = singer;
		mRingItem = ringItem;
	}

	/** The same ring found the same way. */
	public boolean isSameItem(PlayNotificationItem item) {
		return item != null && TextUtils.equals(mId, item.mId)
				&& TextUtils.equals(mKeyword, item.mKeyword);
	}
}
