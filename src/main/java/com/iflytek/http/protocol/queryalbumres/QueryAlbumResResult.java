package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * response of query album res data
 * 
 */
public class QueryAlbumResResult extends BasePageResult {
	public List mRingList;

	/**
	 * Returns null, not an exception, when the list is unset or the position is outside 0 to size
	 * minus one.
	 */
	public QueryRingResListResult.RingResItem getItem(int position) {
		if (mRingList == null || position < 0 || position >= mRingList.size()) {
			return null;
		}
		return (QueryRingResListResult.RingResItem) mRingList.get(position);
	}

	@Override
	public void merge(BasePageResult result) {
		super.merge(result);
		// Only another album result adds its rings; any other page result only goes through the
		// base merge. An unset list counts as empty.
		if (result != null && result instanceof QueryAlbumResResult) {
			QueryAlbumResResult albumResResult = (QueryAlbumResResult) result;
			if (albumResResult.mRingList != null) {
				if (this.mRingList == null) {
					this.mRingList = new ArrayList();
				}
				this.mRingList.addAll(albumResResult.mRingList);
			}
		}
	}

	/**
	 * An unset list counts as zero items.
	 */
	public int size() {
		if (mRingList == null) {
			return 0;
		}
		return mRingList.size();
	}
}
