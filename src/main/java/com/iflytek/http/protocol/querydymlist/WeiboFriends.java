package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of friends of one account type (BindInfo.ACCTYPE_*), e.g. the phone's contacts.
 */
public class WeiboFriends implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mAccType;
	public List mFriendList = new ArrayList();

	public void addFriends(WeiboFriend friend) {
		mFriendList.add(friend);
	}

	public List getFriendsList() {
		return mFriendList;
	}

	public boolean hasFdsList() {
		return !mFriendList.isEmpty();
	}

	public void setAccType(String accType) {
		mAccType = accType;
	}

	public static class WeiboFriend implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mAccount;
		public String mNickName;
		/** 1 joined, 2 newly joined, 3 invited; 0 (not set) shows the invite button. */
		public int mStatus;

		public String getNickName() {
			return mNickName;
		}

		public int getStatus() {
			return mStatus;
		}

		public void setAccount(String account) {
			mAccount = account;
		}

		public void setNickName(String nickName) {
			mNickName = nickName;
		}
	}
}
