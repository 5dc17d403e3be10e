package com.iflytek.ui.viewentity;

import android.view.View;
import android.widget.TextView;

import com.iflytek.control.PlayButton;

/**
 * The views of one row of the contacts list (MyContactsAdapter) or of the friends list
 * (MyFriendsListAdapter: mStatus, mStatusTv, mName).
 */
class ViewHolder {
	View mItemLayout;
	View mTitleLayout;
	TextView mContactTypeTV;
	TextView mNorRingNameTV;
	TextView mSetterTV;
	TextView mUserNameTv;
	TextView mRingtoneTv;
	TextView mRingtoneTv1;
	TextView mRingtoneTv2;
	TextView mRingtoneTv3;
	TextView mRingtoneTv4;
	TextView mResetTV;
	PlayButton mPlayCtrl;
	TextView mStatus;
	TextView mStatusTv;
	TextView mName;
}
