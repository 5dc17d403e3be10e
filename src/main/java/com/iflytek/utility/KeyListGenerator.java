package com.iflytek.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the cache thread: builds the keyword list, the history followed by the server's hot
 * words that it does not hold, and hands it to the listeners.
 */
class KeyListGenerator implements Runnable {

	private final KeyWordHistory mHistory;

	KeyListGenerator(KeyWordHistory history) {
		mHistory = history;
	}

	@Override
	public void run() {
		ArrayList list;
		synchronized (mHistory.mLock) {
			list = new ArrayList(mHistory.mKeyWordList);
			if (mHistory.mKeyResult != null) {
				List hotWords = mHistory.mKeyResult.getList();
				for (Object word : hotWords) {
					if (!list.contains(word)) {
						list.add(word);
					}
				}
			}
			mHistory.mTotalList = list;
		}
		mHistory.notifyListeners(new ArrayList(list));
	}
}
