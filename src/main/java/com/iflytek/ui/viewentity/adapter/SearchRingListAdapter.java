/*
 * Binds a list of RingResItem into rows of search_setting_ring_item and passes every tap on a row
 * to the OnPlayItemListener, with the row's position and mResType. The play and download marks
 * come from the inherited mPlayIndex, mDownLoadingIndex and mDownLoadingState, and each setter
 * here redraws the list through notifyDataSetChanged. The progress dialog is a single instance
 * held apart from the rows: setProgressDialog creates it, updateProgress feeds it and removeDialog
 * closes it.
 */
package com.iflytek.ui.viewentity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.ui.viewentity.SupportPlayerViewAdapter;

import java.util.List;

/**
 * The rings found by a search for a setting: each row plays its preview and picks the ring ("set"),
 * and the row being downloaded shows its pause/resume control. The download's progress shows in a
 * progress dialog (setProgressDialog, updateProgress, removeDialog).
 */
public class SearchRingListAdapter extends SupportPlayerViewAdapter {

	/** Row taps, each with the row's position and the list's resource type. */
	public interface OnPlayItemListener {
		void onPlayItem(int position, int from);

		void onSetItem(int position, int from);

		void onClickItem(int position, int from);

		void onClickDownloadCtl(int position, int from);
	}

	private final Context mContext;
	private final List mList;
	private final OnPlayItemListener mListener;
	private final int mResType;
	private ProgressDialog mProgressDialog;

	public SearchRingListAdapter(Context context, List list, OnPlayItemListener listener, int resType,
			int setType, ListView listView) {
		mContext = context;
		mList = list;
		mListener = listener;
		mResType = resType;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so everything below is set again on every call, listeners
			// included, so that the position they capture matches the row now shown.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_setting_ring_item, parent, false);
		}
		RingResItem item = (RingResItem) mList.get(position);
		((TextView) convertView.findViewById(R.id.ringitem_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.ringitem_singer)).setText(item.mSinger);
		ImageView play = (ImageView) convertView.findViewById(R.id.ringitem_play_btn);
		// Only the row at mPlayIndex shows the stop icon; with mPlayIndex 2, row 2 shows stop and
		// every other row shows start.
		play.setImageResource(position == mPlayIndex ? R.drawable.btn_play_stop : R.drawable.btn_play_start);
		ImageView control = (ImageView) convertView.findViewById(R.id.work_download_control);
		control.setVisibility(position == mDownLoadingIndex ? View.VISIBLE : View.GONE);
		// The icon follows the shared state, though only the downloading row's control is visible:
		// state 1 gives pause, and 0 or 2 give start.
		control.setImageResource(mDownLoadingState == 1 ? R.drawable.btn_download_control_pause
				: R.drawable.btn_download_control_start);
		// One listener serves four views and tells them apart by id; the row itself has none of
		// the three ids, so a tap on it falls through to onClickItem.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ringitem_play_btn) {
					mListener.onPlayItem(position, mResType);
				} else if (v.getId() == R.id.work_set_localring) {
					mListener.onSetItem(position, mResType);
				} else if (v.getId() == R.id.work_download_control) {
					mListener.onClickDownloadCtl(position, mResType);
				} else {
					mListener.onClickItem(position, mResType);
				}
			}
		};
		convertView.setOnClickListener(click);
		play.setOnClickListener(click);
		control.setOnClickListener(click);
		convertView.findViewById(R.id.work_set_localring).setOnClickListener(click);
		return convertView;
	}

	/** Marks the row whose ring is being downloaded. */
	public void setDownLoadingIndex(int index) {
		// Unlike setDownloadIndex, this leaves mDownLoadingState as it was.
		mDownLoadingIndex = index;
		notifyDataSetChanged();
	}

	public int getDownloadIndex() {
		return mDownLoadingIndex;
	}

	/** 1: downloading, 2: paused, 0: none. */
	public void setDownloadState(int state) {
		mDownLoadingState = state;
		notifyDataSetChanged();
	}

	public int getDownloadState() {
		return mDownLoadingState;
	}

	public void setProgressDialog(int style, boolean cancelable, boolean indeterminate) {
		// Any earlier dialog is dismissed first, so only one is ever held; otherwise the old one
		// would stay on screen with no reference left to close it.
		removeDialog();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(style);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.setIndeterminate(indeterminate);
		mProgressDialog.setMessage(mContext.getString(R.string.setting_ring_downloading));
		mProgressDialog.show();
	}

	public void updateProgress(int cur, int max) {
		if (mProgressDialog != null) {
			// Max is set before progress because the bar clamps progress to its current max: with
			// 5000 of 20000 set the other way round, the progress would first stop at the old max.
			// Does nothing while no dialog is shown.
			mProgressDialog.setMax(max);
			mProgressDialog.setProgress(cur);
		}
	}

	public void removeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field makes later updateProgress and removeDialog calls do nothing.
			mProgressDialog = null;
		}
	}
}
