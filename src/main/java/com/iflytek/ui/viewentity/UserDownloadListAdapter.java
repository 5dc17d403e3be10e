/*
 * Adapter for a list of downloaded audio items shown as grouped cards. Each row has a play button,
 * a title and an expandable action menu for setting the item as the local ring or deleting it. Two
 * indexes drive the drawing: mPlayingItem controls play progress and mOpeningItem controls which
 * row shows its menu. Both are changed through setters that refresh the list. All taps are
 * forwarded, with their row position, to an OnDownloadRingClickListener.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.AudioInfo;

import java.util.List;

public class UserDownloadListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List mItems;
	private Context mContext;
	/**
	 * Both indexes use -1 for no row. setPlayingIndex also moves mOpeningItem, so the open menu
	 * follows the playing row.
	 */
	private int mPlayingItem = -1;
	private int mOpeningItem = -1;

	private int mBottomPadding = 0;

	OnDownloadRingClickListener mListener;

	public UserDownloadListAdapter(Context context, List list, OnDownloadRingClickListener listener) {
		mLayoutInflater = LayoutInflater.from(context);
		mItems = list;
		mContext = context;
		mListener = listener;

		// This is 5dp. For example, at density 2.0 it gives 10px, with the cast truncating any
		// fraction.
		mBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder initViewHolder(View view) {
		ViewHolder vh = new ViewHolder();

		vh.mSepLine = view.findViewById(R.id.sep_line);

		vh.mTitleLayout = view.findViewById(R.id.ringitem_title_layout);
		vh.mPlayCtrl = (PlayButton) view.findViewById(R.id.ringitem_play_btn);
		vh.mSingerTV = (TextView) view.findViewById(R.id.ringitem_singer);
		vh.mTitle = (TextView) view.findViewById(R.id.ringitem_title);
		vh.mBLIArrow = view.findViewById(R.id.ringitem_bli_arrow);
		vh.mBLILayout = view.findViewById(R.id.work_business_layout);
		vh.mBLIMenuLayout = view.findViewById(R.id.work_menu_layout);
		vh.mSettingLayout = view.findViewById(R.id.work_set_setting);
		vh.mDeleteLayout = view.findViewById(R.id.work_delete);

		return vh;
	}

	private void setOnClickListeners(final ViewHolder vh, View view, final int position) {

		// A no-op listener makes the row itself clickable, so taps outside the child controls are
		// consumed and do nothing.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		/* 点击标题 */
		vh.mTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (null != mListener) {
					mListener.onClickRingItem(position);
				}
			}
		});

		/* 播放图标 */
		vh.mPlayCtrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (null != mListener) {
					mListener.onClickPlay(position);
				}
			}

		});

		/* 相关操作 */
		if (mListener != null) {
			/* 设为本地铃声 */
			vh.mSettingLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (null != mListener) {
						mListener.onClickSetLocalRing(position);
					}
				}
			});
			/* 删除 */
			vh.mDeleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (null != mListener) {
						mListener.onClickDelete(position);
					}
				}
			});
		} else {
			clearDownloadListener(vh);
		}
	}

	private void clearDownloadListener(final ViewHolder vh) {
		vh.mBLIMenuLayout.setOnClickListener(null);
		vh.mSettingLayout.setOnClickListener(null);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder vh;
		if (contentView == null) {
			// Rows are recycled through the ViewHolder tag. Listeners are still rebound on every
			// call because each one captures the current position.
			contentView = mLayoutInflater.inflate(R.layout.my_download_item_layout, null);
			vh = initViewHolder(contentView);
			contentView.setTag(vh);
		} else {
			vh = (ViewHolder) contentView.getTag();
		}
		// 设置监听器
		AudioInfo audio = (AudioInfo) mItems.get(position);
		setOnClickListeners(vh, contentView, position);

		vh.mTitle.setText(audio.getTitle());
		vh.mSingerTV.setText(audio.mSinger);

		// 设置播放按钮
		if (position == mPlayingItem && isPlaying(position)) {
			int duration = PlayerHelper.getInstance(null).getDuration();

			vh.mPlayCtrl.startPlayProgress(duration);
		} else {
			vh.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
		}
		vh.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);

		int paddingLeft = contentView.getPaddingLeft();
		int paddingTop = contentView.getPaddingTop();
		int paddingBottom = contentView.getPaddingBottom();
		int paddingRight = contentView.getPaddingRight();

		// 设置功能菜单
		if (position == mOpeningItem) {
			paddingBottom = 0;
			vh.mSepLine.setVisibility(View.GONE);
			showBLILayout(vh);
		} else {
			paddingBottom = mBottomPadding;
			vh.mSepLine.setVisibility(View.VISIBLE);
			hideBILLayout(vh);
			clearDownloadListener(vh);
		}

		// 设置背景
		if (getCount() == 1) {
			contentView.setBackgroundResource(R.drawable.bg_card_default);
			vh.mSepLine.setVisibility(View.GONE);
		} else if (getCount() > 1) {
			if (position == 0) {
				contentView.setBackgroundResource(R.drawable.bg_card_top);
			} else if (position == getCount() - 1) {
				contentView.setBackgroundResource(R.drawable.bg_card_bottom);
				vh.mSepLine.setVisibility(View.GONE);
			} else {
				contentView.setBackgroundResource(R.drawable.bg_card_middle);
			}
		}

		// Padding is reapplied last because setBackgroundResource can replace the padding with the
		// background's own.
		contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		return contentView;
	}

	private void hideBILLayout(final ViewHolder vh) {
		vh.mBLILayout.setVisibility(View.GONE);
		vh.mBLIArrow.setVisibility(View.GONE);
	}

	private void showBLILayout(final ViewHolder vh) {
		vh.mBLILayout.setVisibility(View.VISIBLE);
		vh.mBLIArrow.setVisibility(View.VISIBLE);
		vh.mBLIMenuLayout.setVisibility(View.VISIBLE);
	}

	private boolean isPlaying(int index) {
		boolean value = false;
		if (mPlayingItem == index) {
			PlayerService player = MyApplication.getInstance().getPlayerService();
			if (player != null) {
				PlayState state = player.getPlayState();
				if (state != null && state == PlayState.PLAYING) {
					value = true;
				}
			}
		}
		return value;
	}

	public int getPlayingIndex() {
		return mPlayingItem;
	}

	public void setPlayingIndex(int listIndex) {
		mPlayingItem = listIndex;

		// 打开的菜单跟随播放项
		if (mOpeningItem != mPlayingItem) {
			mOpeningItem = mPlayingItem;
		}

		notifyDataSetChanged();
	}

	public int getOpenIndex() {
		return mOpeningItem;
	}

	public void setOpenIndex(int listIndex) {
		mOpeningItem = listIndex;
		notifyDataSetChanged();
	}

	public interface OnDownloadRingClickListener {
		public void onClickPlay(int position);

		public void onClickRingItem(int position);

		public void onClickOpen(int position);

		public void onClickDelete(int position);

		public void onClickSetLocalRing(int position);
	}

	class ViewHolder {

		public TextView mTitle;
		public TextView mSingerTV;
		public PlayButton mPlayCtrl;
		public View mSepLine;
		public View mTitleLayout;

		public View mBLIArrow;
		public View mBLILayout;
		public View mBLIMenuLayout;

		public View mSettingLayout;
		public View mDeleteLayout;
	}
}
