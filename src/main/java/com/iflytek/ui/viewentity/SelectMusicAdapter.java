/*
 * Turns a list of SelectAudioDataModel items into ListView rows. Each row shows a title, an
 * optional singer line, a play button, a select button and a download panel that can expand.
 * getView reuses rows through a ViewHolder stored as the view's tag. It asks the player service
 * for state only on the row at mPlayIndex, and it shows the download panel from mDownLoadingIndex
 * and mDownLoadingState, which this class never assigns. Every button, and the row itself, reports
 * clicks to one OnPlayItemListener with the position and a resource constant. setSelectionFast and
 * updateDownloadProgress change visible rows in place, without a full refresh.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.helper.DownloadProgressFormatter;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 添加播放和选择
 */
public class SelectMusicAdapter extends SupportPlayerViewAdapter {
	/**
	 * Values for the resType constructor argument, which is stored in mResType.
	 */
	public static final int DOWNLOAD_RES = 0;
	public static final int MAKE_RES = 1;
	public static final int LIKE_RES = 2;
	public static final int LOCAL_RES = 3;
	public static final int COLORRING_RES = 4;
	public static final int SEARCH_RES = 5;
	public static final int LOCAL_DOWNLOAD_RES = 6;

	/**
	 * Raw list: getView casts each element to SelectAudioDataModel, so every element must
	 * implement it; a null list gives a count of 0.
	 */
	private List mInfos;
	private Context mContext;
	private ListView mListView;
	/**
	 * initRingIconType returns a nonzero type only while this is 0.
	 */
	private int mSetType;
	int mResType;
	OnPlayItemListener mListener;
	/**
	 * -1 means no row is selected; getView shows the select button on that row only.
	 */
	private int mSelItem = -1;
	private int mLayoutRes = R.layout.set_ringtone_item2;

	public SelectMusicAdapter(Context ctx, List infos, OnPlayItemListener listener, int resType, int setType,
			ListView listView) {
		this.mContext = ctx;
		this.mInfos = infos;
		mListener = listener;
		this.mResType = resType;
		this.mSetType = setType;
		this.mListView = listView;
	}

	static class ViewHolder {
		MultiLineTextView mNameTV;
		PlayButton mPlayIV;
		TextView mSelectIV;

		// 下载
		View mDownloadLayout;
		View mDownloadView;
		ImageView mDownloadCtlIV;
		View mDownloadProgressLayout;
		ProgressBar mDownloadProgressBar;
		TextView mDownloadProgressTV;

		TextView mSingerTV;
	}

	/**
	 * Returns 0, 1 or 2, and the cool-ring check wins over the color-ring check, so a cool-ring
	 * item that could also be set as a color ring still gives 1.
	 */
	private int initRingIconType(FriendsDymInfo friendsDymInfo) {
		int type = 0;

		if (mSetType == 0) {
			if (friendsDymInfo.isCoolRingRes()) {
				type = 1; // 显示“彩铃专享”图标
			} else if (isShowCRLayout(friendsDymInfo)) {
				type = 2; // 允许设置彩铃
			}
		}

		return type;
	}

	/**
	 * The operator stays 0 when there is no config or the user is not logged in, and a null info
	 * always gives false.
	 */
	private boolean isShowCRLayout(FriendsDymInfo friendsDymInfo) {
		ConfigInfo confInfo = AppContext.getInstance().getConfigInfo();

		int operator = 0;
		if (confInfo != null && confInfo.isLogin()) {
			operator = confInfo.getOperator();
		}
		return friendsDymInfo != null && friendsDymInfo.isCanSetColorRing(operator);
	}

	/**
	 * getView casts the findViewById results and uses every holder field, so the new layout needs
	 * the same ids; rows that are recycled keep the layout they were inflated with.
	 */
	public void setLayoutRes(int res) {
		mLayoutRes = res;
	}

	@Override
	public int getCount() {
		return mInfos != null ? mInfos.size() : 0;
	}

	/**
	 * Returns the boxed position rather than the model; callers that need the data read it from
	 * the list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View ret = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutRes, null);

			holder = new ViewHolder();
			holder.mNameTV = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
			holder.mPlayIV = (PlayButton) convertView.findViewById(R.id.play_ctrl);
			holder.mSelectIV = (TextView) convertView.findViewById(R.id.select);
			holder.mSingerTV = (TextView) convertView.findViewById(R.id.ringitem_singer);

			holder.mDownloadLayout = convertView.findViewById(R.id.work_download_layout_parent);
			holder.mDownloadView = convertView.findViewById(R.id.work_download_layout);
			holder.mDownloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			holder.mDownloadCtlIV = (ImageView) convertView.findViewById(R.id.work_download_control);
			holder.mDownloadProgressTV = (TextView) convertView.findViewById(R.id.work_download_progress_text);
			holder.mDownloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);

			ret = convertView;
			ret.setTag(holder);
		} else {
			ret = convertView;
			holder = (ViewHolder) ret.getTag();
		}

		// Icons are reset first because a recycled row may still show the play state of another
		// position.
		holder.mPlayIV.setPauseBgImg(R.drawable.btn_play_stop);
		holder.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_start);// 未播放状态显示“点击播放”

		SelectAudioDataModel model = (SelectAudioDataModel) mInfos.get(position);
		holder.mNameTV.setMultiLineText(formatTitle(model.getTitle()), 0);
		// Only the selected row shows its select button.
		holder.mSelectIV.setVisibility(position == mSelItem ? View.VISIBLE : View.GONE);

		if (model instanceof FriendsDymInfo) {
			// 显示歌手信息
			holder.mSingerTV.setVisibility(View.VISIBLE);
			FriendsDymInfo friendsDymInfo = (FriendsDymInfo) model;
			holder.mSingerTV.setText(friendsDymInfo.getFormatNickName());
		} else {
			holder.mSingerTV.setVisibility(View.GONE);
		}

		boolean isPlaying = false, isLoading = false;
		// Only the row at mPlayIndex asks the service; every other row, or a missing service,
		// falls through to the idle play icon.
		if (mPlayIndex == position) {
			PlayerService srv = PlayerHelper.getPlayerService((Activity) mContext);
			if(null != srv)
			{
				PlayState state = srv.getPlayState();
				isPlaying = (state == PlayState.PLAYING);
				isLoading = (state == PlayState.PREPARE || state == PlayState.OPENING);
				if (srv.getCurrentItem() instanceof PlaceholderPlayableItem) {
					isLoading = false; // 占位的项不显示缓冲进度
				}
			}
		}

		if (isPlaying) { // 正在播放--停止
			holder.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_stop);
			// The current playback position drives the button's progress display.
			int curTime = PlayerHelper.getPlayerService(null).getCurrentPosition();
			holder.mPlayIV.updatePlayProgress(curTime);
		} else { // (没有不播放,加载中均显示播放)-开始播放
			if (isLoading) {
				holder.mPlayIV.showLoading(); // 显示加载进度
			} else {
				holder.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_start);
			}
		}
		holder.mPlayIV.setPauseBgImg(R.drawable.btn_play_stop);

		// A final copy so the click listeners below can capture the row position.
		final int pos = position;

		holder.mPlayIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickListener(pos, v, PLAY_BTN_RES, null, -1);
				}
			}
		});

		holder.mSelectIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickListener(pos, v, SELECT_BTN_RES, null, -1);
				}
			}
		});

		holder.mDownloadCtlIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickListener(pos, v, DOWNLOAD_BTN_RES, null, -1);
				}
			}
		});

		// A tap anywhere else on the row is reported as FLAG_ITEM_RES.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickListener(pos, v, FLAG_ITEM_RES, null, -1);
				}
			}
		});

		// Only the row at mDownLoadingIndex gets an open panel; other rows are hidden and reset,
		// which also clears leftover state in recycled views.
		if (pos == mDownLoadingIndex) {
			showSelectLayout(holder, pos);
		} else {
			hideBILLayout(holder, pos);
		}

		return ret;
	}

	@Override
	public void updateDownloadProgress(int offset, int total) {
		if (mDownLoadingIndex >= 0) {
			View view = getChildView(mDownLoadingIndex, mListView);
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					holder.mDownloadProgressTV.setText(DownloadProgressFormatter.formatProgress(offset, total));
					holder.mDownloadProgressBar.setMax(total);
					holder.mDownloadProgressBar.setProgress(offset);
				}
			}
		}

	}
	
    /**
     * Null or empty becomes "". Otherwise the text is cut at the first "_" followed by the app
     * name, so "Song_<app name>.mp3" becomes "Song".
     */
    private String formatTitle(String name)
    {
        if(StringUtils.isEmpty(name))
        {
            name = "";
        }
        else
        {
            String titleSuffix = "_" + mContext.getString(R.string.app_name);
            if(name.contains(titleSuffix))
            {
                name = name.substring(0,name.indexOf(titleSuffix));
            }
        }
        return name;
    }
	
	/**
	 * originalId is one of the *_BTN_RES or FLAG_ITEM_RES constants; every call here passes a null
	 * item and a viewState of -1.
	 */
	public interface OnPlayItemListener {
		public void onClickListener(int position, View v, int originalId, Object item, int viewState);
	}

	/**
	 * A row of SelectMusicAdapter: an audio with a title (a phone's AudioInfo or a server's
	 * FriendsDymInfo).
	 */
	public interface SelectAudioDataModel {

		String getTitle();
	}

	/**
	 * mSelItem is kept as is, so the same position stays selected in the new list.
	 */
	public void replaceInfo(List infos) {
		mInfos = infos;
		notifyDataSetChanged();
	}

	/**
	 * Skips the full redraw when the selection is unchanged.
	 */
	public void setSelection(int selection) {
		if (selection != mSelItem) {
			mSelItem = selection;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Only hides and shows the select buttons on the old and new rows that are visible; rows off
	 * screen pick up the new mSelItem when getView next binds them.
	 */
	public void setSelectionFast(int selection, ListView view) {
		if(selection != mSelItem) {
			setSelHelper(mSelItem, view, View.GONE);
			mSelItem = selection;
			setSelHelper(mSelItem, view, View.VISIBLE);
		}
	}
	
	/**
	 * Maps an adapter position to a child index. For example, first visible 5, one header and pos
	 * 7 give child 7 - (5 - 1) = 3.
	 */
	public static View getChildView(int pos, ListView listView) {
		return listView.getChildAt(pos - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()));
	}
	
	/**
	 * The child index is pos minus the first visible position; when that index is out of range
	 * (for example pos -1), getChildAt returns null and nothing changes.
	 */
	private void setSelHelper(int pos, ListView listView, int visiable) {
		View view = listView.getChildAt(pos - listView.getFirstVisiblePosition());
		if(view != null) {
			ViewHolder holder = (ViewHolder)view.getTag();
			if(holder != null) {
				holder.mSelectIV.setVisibility(visiable);
			}
		}
	}

	/**
	 * On API 14 and up the panel expands with a 250 ms animation; below that its bottom margin is
	 * set to 0 directly. mDownLoadingState 1 shows the pause icon, and any other value shows
	 * start.
	 */
	private void showSelectLayout(ViewHolder holder, int pos) {
		if (getAndroidSDKVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 动画效果
			ExpandAnimation animation = new ExpandAnimation(holder.mDownloadView, 250);
			holder.mDownloadLayout.startAnimation(animation);
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mDownloadLayout.getLayoutParams();
			layoutParams.bottomMargin = 0;
		}
		holder.mDownloadLayout.setVisibility(View.VISIBLE);

		if (mDownLoadingState == 1) {
			holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_pause);

		} else {
			holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);

		}

	}

	/**
	 * Collapses with animation only on API 14 and up when pos is the downloading row; otherwise it
	 * hides at once. It then resets the bar to 0 of 100 and the icon to start.
	 */
	private void hideBILLayout(ViewHolder holder, int pos) {
		if (getAndroidSDKVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 动画效果
			if (pos == mDownLoadingIndex) {
				CollapseAnimation animation = new CollapseAnimation(holder.mDownloadView, 250);
				holder.mDownloadLayout.startAnimation(animation);
			} else {

				holder.mDownloadLayout.setVisibility(View.GONE);
			}

		} else {
			holder.mDownloadLayout.setVisibility(View.GONE);
		}

		holder.mDownloadProgressBar.setMax(100);
		holder.mDownloadProgressBar.setProgress(0);
		holder.mDownloadProgressTV.setText(DownloadProgressFormatter.formatProgress(0, 100));
		holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);

	}

    /**
     * Returns Build.VERSION.SDK_INT, or 0 if reading it throws NumberFormatException.
     */
    public static int getAndroidSDKVersion()
    {
        int version = 0;
        try
        {
            version = Build.VERSION.SDK_INT;
        }
        catch(NumberFormatException e)
        {
        }
        return version;
    }
}
