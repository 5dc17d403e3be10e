/*
 * Page result holding the works of one ranking list as RingResItem entries in mResItems.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

import java.util.ArrayList;

public class RankTopResResult extends BasePageResult {

	private static final long serialVersionUID = 988646092001718857L;

	/**
	 * 作品列表
	 */
	public ArrayList mResItems = new ArrayList();

	public RingResItem getItem(int position) {
		// Out-of-range positions, negatives included, return null instead of throwing.
		if (position >= 0 && position < mResItems.size())
			return (RingResItem) mResItems.get(position);
		return null;
	}

	public boolean isEmpty() {
		return (mResItems == null || mResItems.size() <= 0);
	}
}
