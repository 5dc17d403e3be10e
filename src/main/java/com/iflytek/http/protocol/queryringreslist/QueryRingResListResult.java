package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.IntParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of rings. Its item, RingResItem, is the one ring type of the app (files name it
 * QueryRingResListResult.RingResItem).
 */
public class QueryRingResListResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public List mRingList = new ArrayList();

	/**
	 * A ring (work) as the server describes it in JSON: id, title, singer, audiourl, aacurl,
	 * playcount, desc.
	 */
	public static class RingResItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mId;
		public String mTitle;
		public String mSinger;
		public String mAudioUrl;
		public String mAACUrl;
		public String mPlayCount;
		public String mRingResDesc;
		/** "1": the operator's colour ring; another type is a user's work. */
		public String mType;
		/** The operators (AccountInfo codes, comma separated) that offer it as colour ring. */
		public String mOperator;
		public String mFee;
		public String mDeadLine;
		/** How many set it as colour ring, and liked it; whether this user likes it. */
		public String mDiyRingCount;
		public String mLikeCount;
		public boolean mIsLike;
		public String mUnCheck;
		/** Where its downloaded file is, and the download's progress step. */
		public String mLocalPath;
		public int mDownloadProgress;

		public RingResItem(JSONObject json) {
			mId = json.getString("id");
			mTitle = json.getString("title");
			mSinger = json.getString("singer");
			mAudioUrl = json.getString("audiourl");
			mAACUrl = json.getString("aacurl");
			mPlayCount = json.getString("playcount");
			mRingResDesc = json.getString("desc");
			mType = json.getString("type");
			mOperator = json.getString("operator");
			mFee = json.getString("fee");
			mDeadLine = json.getString("deadline");
			mDiyRingCount = json.getString("diyringcount");
			mLikeCount = json.getString("likecount");
			mIsLike = "1".equals(json.getString("islike"));
			mUnCheck = json.getString("uncheck");
		}

		public String getId() {
			return mId;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getAudioUrl() {
			return mAudioUrl;
		}

		public String getAACUrl() {
			return mAACUrl;
		}

		public String getType() {
			return mType;
		}

		public boolean isNormalCR() {
			return "1".equals(mType);
		}

		/** The operator's code when it offers this ring as colour ring, else null. */
		public String getOperatorInfo(int operator) {
			return hasCRInfoAtOperator(mOperator, operator) ? String.valueOf(operator) : null;
		}

		public String getFee(int operator) {
			return hasCRInfoAtOperator(mOperator, operator) ? mFee : null;
		}

		public String getDeadLine(int operator) {
			return hasCRInfoAtOperator(mOperator, operator) ? mDeadLine : null;
		}

		/** Whether operatorInfo (codes, comma separated, e.g. "1,3") lists the operator. */
		public static boolean hasCRInfoAtOperator(String operatorInfo, int operator) {
			if (operatorInfo == null) {
				return false;
			}
			for (String code : operatorInfo.split(",")) {
				if (code.trim().equals(String.valueOf(operator))) {
					return true;
				}
			}
			return false;
		}
	
		/** A cool ring (type "2") rather than a plain colour ring. */
		public boolean isCoolRingRes() {
			return "2".equals(mType);
		}

		public boolean isCanSetColorRing(int operator) {
			return hasCRInfoAtOperator(mOperator, operator);
		}

		/** A cool ring can be set by a VIP of any operator. */
		public boolean isCanSetColorRingWithVip(int operator) {
			return isCoolRingRes() || isCanSetColorRing(operator);
		}

		/** Not yet checked by the operator ("uncheck" 1): setting it shows a tip first. */
		public boolean isUnCheck() {
			return "1".equals(mUnCheck);
		}

		public boolean isLike() {
			return mIsLike;
		}

		public void setLike(boolean like) {
			mIsLike = like;
		}

		public String getLikeCount() {
			return mLikeCount;
		}

		public void addLikeCount(int add) {
			mLikeCount = String.valueOf(Math.max(0, IntParser.parse(mLikeCount) + add));
		}

		public void setDownloadProgress(int progress) {
			mDownloadProgress = progress;
		}

		public String getLocalPath() {
			return mLocalPath;
		}

		public void setLocalPath(String path) {
			mLocalPath = path;
		}
	}
}
