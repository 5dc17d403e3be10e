package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.ui.fragment.PlayDetailData;

/**
 * What the search results remember of the row whose detail was opened: its category and place, the
 * notification item and the ring, so that the row takes the playing back on return.
 */
public class SearchPlayDetailData extends PlayDetailData {
	public int mCurPlayIndex;
	public PlayNotificationItem mPlayNotiItem;
	public RingResItem mRingItem;

	public SearchPlayDetailData(int category, int index, Object data, PlayNotificationItem notiItem,
			RingResItem ringItem) {
		mCurPlayIndex = index;
		mPlayNotiItem = notiItem;
		mRingItem = ringItem;
	}
}
