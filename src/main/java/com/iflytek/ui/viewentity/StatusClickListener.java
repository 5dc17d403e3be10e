package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;

/**
 * The invite button of a friends row: hands the row's friend to the adapter's InviteListener.
 */
class StatusClickListener implements View.OnClickListener {
	private final MyFriendsListAdapter mAdapter;
	private final WeiboFriend mFriend;

	StatusClickListener(MyFriendsListAdapter adapter, WeiboFriend friend) {
		mAdapter = adapter;
		mFriend = friend;
	}

	@Override
	public void onClick(View v) {
		if (mAdapter.mInviteListener != null) {
			mAdapter.mInviteListener.onInvite(mFriend);
		}
	}
}
