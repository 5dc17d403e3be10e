package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;

/**
 * Told when the invite button of a friends row (MyFriendsListAdapter) is tapped.
 */
public interface InviteListener {
	void onInvite(WeiboFriend friend);
}
