/*
 * Holds the RankTop list and an overall time window, mStartTime to mEndTime, in yyyy-MM-dd
 * HH:mm:ss form. updateTime derives this window from the entries. updateList tests the window
 * against the current time. When now falls outside it, updateList re-checks each entry, can drop
 * expired ones, rewrites the cache through CacheForEverHelper and recomputes the window.
 * mNeedShowCache stores the outcome for needShowCacheData.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class RankTopResult extends BasePageResult {

	private static final long serialVersionUID = -8144092495106654602L;

	// 榜单列表
	public ArrayList tops;
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * "0" cannot be parsed by the date pattern, so checkIsResultInTime reports false until
	 * updateTime stores real times.
	 */
	public String mStartTime = "0";
	public String mEndTime = "0";
	private boolean mNeedShowCache = false;

	public RankTopResult() {

	}

	public boolean isEmpty() {
		return (tops == null || tops.isEmpty());
	}

	/**
	 * @return the mNeedShowCache
	 */
	public boolean needShowCacheData() {
		return mNeedShowCache;
	}

	public boolean updateList(boolean deleteExpiredItem) {
		boolean updateRst = false;
		// This block runs only when the stored window does not contain now and entries exist.
		// Otherwise nothing changes and false is returned.
		if (!checkIsResultInTime() && tops != null && !tops.isEmpty()) {

			for (Iterator iterator = tops.iterator(); iterator.hasNext();) {
				RankTop top = (RankTop) iterator.next();
				if (!isDataValued(top)) {
					if (deleteExpiredItem) {
						iterator.remove();
					}
					updateRst = true;
				}
			}

			// If any entry had expired, the cache is cleared, saved from this object, and then the
			// window is recomputed.
			if (updateRst) {
				CacheForEverHelper.clearRankTop();
				CacheForEverHelper.saveRankTop(this);
				updateTime();
			}

			// Without deletion, the cache is always shown. With deletion, it is shown only when no
			// entry had expired.
			if (!deleteExpiredItem) {
				mNeedShowCache = true;
			} else {
				mNeedShowCache = updateRst ? false : true;
			}
		}
		return updateRst;
	}

	public void updateTime() {
		if (tops != null && !tops.isEmpty()) {
			boolean firstValuedItem = false;
			for (int i = 0; i < tops.size(); i++) {
				RankTop rank = (RankTop) tops.get(i);
				// Entries missing either time are removed in place. i steps back so that the next
				// entry, now at index i, is not skipped.
				if (StringUtils.isEmpty(rank.starttime) || StringUtils.isEmpty(rank.endtime)) {
					tops.remove(rank);
					i--;
				} else {
					if (firstValuedItem) {
						if (DateUtils.isAfter(timePattern, mStartTime, rank.starttime)) {
							mStartTime = rank.starttime;
						}
						if (!DateUtils.isAfter(timePattern, mEndTime, rank.endtime)) {
							mEndTime = rank.endtime;
						}
					} else {
						// The first entry with both times seeds the window. Later entries may
						// replace the start or end depending on DateUtils.isAfter.
						mStartTime = rank.starttime;
						mEndTime = rank.endtime;
						firstValuedItem = true;
					}

				}
			}
		} else {
			mStartTime = "0";
			mEndTime = "0";
		}
	}

	/**
	 * 校验当前数据是否是有效的数据
	 * 
	 * @return
	 */
	private boolean checkIsResultInTime() {
		boolean isinTime = true;
		// An empty start or end counts as in time. A time that fails to parse counts as out of
		// time.
		if (!StringUtils.isEmpty(mStartTime) && !StringUtils.isEmpty(mEndTime)) {
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
			try {
				Date startDate = format.parse(mStartTime);
				Date endDate = format.parse(mEndTime);
				long currentMs = date.getTime();
				isinTime = currentMs >= startDate.getTime() && currentMs <= endDate.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				isinTime = false;
			}
		}
		return isinTime;
	}

	private boolean isDataValued(RankTop top) {
		boolean isinTime = false;
		if (!StringUtils.isEmpty(top.starttime) && !StringUtils.isEmpty(top.endtime)) {
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
			try {
				Date startDate = format.parse(top.starttime);
				Date endDate = format.parse(top.endtime);
				long currentMs = date.getTime();
				if (currentMs >= startDate.getTime() && currentMs <= endDate.getTime()) {
					isinTime = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isinTime;
	}

}
