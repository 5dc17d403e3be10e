package com.iflytek.ui.viewentity;

import android.widget.BaseAdapter;

/**
 * A list of rings that plays one of them and downloads one of them: the playing row
 * (mPlayIndex), the downloading row (mDownLoadingIndex, -1 for none) and its state (1 running),
 * and the parts of a row a click names.
 */
public abstract class SupportPlayerViewAdapter extends BaseAdapter {
	public static final int PLAY_BTN_RES = 0;
	public static final int SELECT_BTN_RES = 1;
	public static final int DOWNLOAD_BTN_RES = 2;
	public static final int FLAG_ITEM_RES = 3;

	protected int mPlayIndex = -1;
	protected int mDownLoadingIndex = -1;
	protected int mDownLoadingState;

	public void setPlayIndex(int index) {
		mPlayIndex = index;
		notifyDataSetChanged();
	}

	/** Shows the download bar on the row index (-1 hides it); state 1 is a running download. */
	public void setDownloadIndex(int index, int state) {
		mDownLoadingIndex = index;
		mDownLoadingState = state;
		notifyDataSetChanged();
	}

	/** The running download has offset of total bytes. */
	public void updateDownloadProgress(int offset, int total) {
	}
}
