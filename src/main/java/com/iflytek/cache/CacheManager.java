package com.iflytek.cache;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;

/**
 * The app's cached lists looked up by their owner: a caller's latest business task, and a friend
 * list by its type (e.g. "list_type_phonefds", the phone's contacts).
 */
public final class CacheManager {
	private CacheManager() {
	}

	/** Keeps the task as CacheForEverHelper does (by task and caller) and as the caller's latest. */
	public static void saveTaskItem(QueryTaskStatusResult.TaskItem task) {
		if (CacheForEverHelper.saveTaskItem(task)) {
			CacheForEverHelper.saveForDays("task_" + task.mCaller, task, 7);
		}
	}

	/** The caller's latest business task, or null. */
	public static QueryTaskStatusResult.TaskItem getTaskItem(String caller) {
		return (QueryTaskStatusResult.TaskItem) CacheForEverHelper.getCached("task_" + caller,
				QueryTaskStatusResult.TaskItem.class);
	}

	public static void saveFriends(WeiboFriends friends, String listType) {
		CacheForEverHelper.saveMaybeMemory(listType, friends, true);
	}
}
