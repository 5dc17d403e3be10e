package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the rings found for a keyword (or singer and song), with what the search was: the
 * words asked for, the server's search type and sid, the page and the total found. Cached per keyword
 * by CacheForEverHelper.
 */
public class SearchRingAndSuitResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public List mRingList = new ArrayList();
	public String mKeyWord;
	public String mSinger;
	public String mSong;
	public String mSearchType;
	public String mSearchSid;
	/** The text of the search box the result is shown for. */
	public String mKeyStr;
	/** How many rings the search found in all. */
	public int mRingCount;

	public int ringSize() {
		return mRingList.size();
	}

	public int getRingListSize() {
		return mRingList.size();
	}

	public void addRingList(List list) {
		if (list != null) {
			mRingList.addAll(list);
		}
	}

	/** Whether the server has rings beyond the loaded count. */
	public boolean hasMore(int loaded) {
		return loaded < getTotal();
	}

	public boolean isKeyWord(String keyWord, String singer, String song) {
		return same(mKeyWord, keyWord) && same(mSinger, singer) && same(mSong, song);
	}

	public boolean isSameKeyStr(String keyStr) {
		return same(mKeyStr, keyStr == null ? null : keyStr.trim());
	}

	private static boolean same(String a, String b) {
		return StringUtils.isEmpty(a) ? StringUtils.isEmpty(b) : a.equals(b);
	}
}
