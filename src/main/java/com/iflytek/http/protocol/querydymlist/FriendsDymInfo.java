package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import com.iflytek.ui.viewentity.SelectMusicAdapter.SelectAudioDataModel;

import java.io.Serializable;

/**
 * One entry of a user's activity feed: a work (ring) and its author.
 */
public class FriendsDymInfo implements Serializable, SelectAudioDataModel {

	private static final long serialVersionUID = 1L;

	public String mWorkId;
	/** "1": the operator's colour ring; "2": a user's DIY ("cool ring") work. */
	public String mWorkType;
	public String mName;
	public String mAudioUrl;
	public String mAACUrl;
	public String mOperator;
	public String mFee;
	public String mDeadLine;
	public AccountInfo mAuthor;

	public String getTitle() {
		return mName;
	}

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public String getAACUrl() {
		return mAACUrl;
	}

	public boolean isNormalCR() {
		return "1".equals(mWorkType);
	}

	public boolean isCoolRingRes() {
		return "2".equals(mWorkType);
	}

	public String getOperatorInfo(int operator) {
		return QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mOperator, operator) ? String
				.valueOf(operator) : null;
	}

	public String getFee(int operator) {
		return QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mOperator, operator) ? mFee : null;
	}

	public String getDeadLine(int operator) {
		return QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mOperator, operator) ? mDeadLine : null;
	}

	/** Whether the work can be set as a colour ring: a user's work, or one the operator offers. */
	public boolean isCanSetColorRing(int operator) {
		return isCoolRingRes() || QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mOperator, operator);
	}

	/** The author's name as the account shows it, "" without an author. */
	public String getFormatNickName() {
		return mAuthor == null ? "" : mAuthor.formatNickName();
	}
}
