package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;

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

		public RingResItem(JSONObject obj) {
			mId = obj.getString("id");
			mTitle = obj.getString("title");
			mSinger = obj.getString("singer");
			mAudioUrl = obj.getString("audiourl");
			mAACUrl = obj.getString("aacurl");
			mPlayCount = obj.getString("playcount");
			mRingResDesc = obj.getString("desc");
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
	}
}
