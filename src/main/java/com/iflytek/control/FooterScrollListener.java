package com.iflytek.control;

import android.widget.AbsListView;

/**
 * Calls the callback when the list comes to rest with its last row in view.
 */
public class FooterScrollListener implements AbsListView.OnScrollListener {
	private final ExecuteCallback mCallback;
	private boolean mAtEnd;

	public FooterScrollListener(ExecuteCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mAtEnd && mCallback != null) {
			mCallback.execute(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mAtEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
