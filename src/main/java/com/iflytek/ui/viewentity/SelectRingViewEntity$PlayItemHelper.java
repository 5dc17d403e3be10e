package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.utility.AudioInfo;

/**
 * Groups what is needed to play one item: the audio, its dynamic info, the ring resource and its
 * resource type.
 */
class SelectRingViewEntity$PlayItemHelper {
	AudioInfo mAudioInfo;

	public SelectRingViewEntity$PlayItemHelper(AudioInfo mAudioInfo,
			FriendsDymInfo mDymInfo,
			RingResItem mRingResItem, int mResType) {
		super();
		this.mAudioInfo = mAudioInfo;
		this.mDymInfo = mDymInfo;
		this.mResType = mResType;
		this.mRingResItem = mRingResItem;
	}

	FriendsDymInfo mDymInfo;
	RingResItem mRingResItem;
	int mResType;
}
