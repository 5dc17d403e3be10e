package com.iflytek.cache;

import app.cache.disk.DiskCache;

import java.io.Serializable;

/**
 * A queued write of one cache entry to disk (secs: lifetime in seconds, -1 for none).
 */
class DiskSaveTask implements Runnable {

	private final String mKey;
	private final Serializable mValue;
	private final int mSecs;
	private final DiskCache mDiskCache;

	DiskSaveTask(String key, Serializable value, int secs, DiskCache diskCache) {
		mKey = key;
		mValue = value;
		mSecs = secs;
		mDiskCache = diskCache;
	}

	@Override
	public void run() {
		mDiskCache.put(mKey, mValue, mSecs);
	}
}
