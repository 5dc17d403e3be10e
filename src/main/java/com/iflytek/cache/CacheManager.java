package com.iflytek.cache;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult$TaskItem;

/**
 * The app's cached lists looked up by their owner: a caller's running business task, and a
 * friend list by its type (e.g. "list_type_phonefds", the phone's contacts).
 */
public final class CacheManager {
	private CacheManager() {
	}

	/** The caller's business task as last saved (CacheForEverHelper.saveTaskItem), or null. */
	public static QueryTaskStatusResult$TaskItem getTaskItem(String caller) {
		QueryTaskStatusResult$TaskItem key = new QueryTaskStatusResult$TaskItem();
		key.mTaskId = "";
		key.mCaller = caller;
		return CacheForEverHelper.getTaskItem(key);
	}

	public static void saveFriends(WeiboFriends friends, String listType) {
		CacheForEverHelper.saveMaybeMemory(listType, friends, true);
	}
}
