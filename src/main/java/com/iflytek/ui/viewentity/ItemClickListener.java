package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;

/**
 * A tap on a contacts or friends row outside its buttons: the row takes it, and nothing else happens.
 */
class ItemClickListener implements View.OnClickListener {

	ItemClickListener(MyContactsAdapter adapter) {
	}

	ItemClickListener(MyFriendsListAdapter adapter, int position, WeiboFriend friend) {
	}

	@Override
	public void onClick(View v) {
	}
}
