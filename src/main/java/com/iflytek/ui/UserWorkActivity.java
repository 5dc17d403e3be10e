/*
 * Lists the user's rings in one of two modes, chosen once in onCreate by the "type" extra: files
 * read from the download folder into mRings, or server entries fetched into mStored. Each mode has
 * its own adapter. Play taps start a PlayerService item and mark the playing row in the adapter,
 * while the player's local broadcasts redraw whichever adapter is showing. onDestroy unregisters
 * and stops playback.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.PlayUrlHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.UserDownloadListAdapter;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.RingSetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's rings. Extra "type" 2: the rings downloaded to the phone (UserDownloadListAdapter):
 * play, set as the phone's ringtone, delete. Type 3 with "isme" and "isstorepage": the rings the
 * signed-in user stored (liked) on the server (request 132), to preview.
 */
public class UserWorkActivity extends CustomBaseActivity implements
		UserDownloadListAdapter.OnDownloadRingClickListener, SelectMusicAdapter.OnPlayItemListener,
		HttpRequestListener {

	public static final int TYPE_DOWNLOAD = 2;
	public static final int TYPE_STORE = 3;

	private final List<AudioInfo> mRings = new ArrayList<AudioInfo>();
	private UserDownloadListAdapter mAdapter;
	private ListView mListView;
	private TextView mEmptyView;
	private final List<FriendsDymInfo> mStored = new ArrayList<FriendsDymInfo>();
	private SelectMusicAdapter mStoreAdapter;

	/**
	 * mStoreAdapter exists only in store mode, so it is redrawn whenever it is set; otherwise the
	 * download adapter is.
	 */
	private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			(mStoreAdapter != null ? mStoreAdapter : mAdapter).notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.user_work_list);
		mListView = (ListView) findViewById(R.id.user_work_list);
		mEmptyView = (TextView) findViewById(R.id.user_work_empty);
		// Built in both modes, so onDestroy and stopIfPlaying can use it even when the store list
		// is showing.
		mAdapter = new UserDownloadListAdapter(this, mRings, this);
		if (getIntent().getIntExtra("type", TYPE_DOWNLOAD) == TYPE_STORE) {
			setTitleText(getString(R.string.store_ring_title));
			mStoreAdapter = new SelectMusicAdapter(this, mStored, this, SelectMusicAdapter.LIKE_RES, -1, mListView);
			mListView.setAdapter(mStoreAdapter);
			loadStored();
		} else {
			setTitleText(getString(R.string.download_ring_title));
			mListView.setAdapter(mAdapter);
			loadDownloads();
		}
		IntentFilter filter = new IntentFilter("com.iflytek.ringdiy.playstatechanged");
		filter.addAction("com.iflytek.ringdiy.playbackcomplete");
		filter.addAction("com.iflytek.ringdiy.playbackerror");
		LocalBroadcastManager.getInstance(this).registerReceiver(mPlayerReceiver, filter);
	}

	/** The ring files of the download folder, by name. */
	private void loadDownloads() {
		mRings.clear();
		// listFiles gives null when the folder is missing or unreadable; then the list stays empty
		// and the empty text shows.
		File[] files = new File(DownloadPathHelper.getInstance().getRingDownloadDir()).listFiles();
		if (files != null) {
			Arrays.sort(files);
			String appSuffix = "_" + getString(R.string.app_name);
			for (File file : files) {
				if (file.isFile()) {
					AudioInfo info = new AudioInfo();
					String name = file.getName();
					// The shown name is cut at the first "_" plus app name, else at the last dot:
					// with app name Ring, "Song_Ring.mp3" gives "Song" and "Tune.mp3" gives
					// "Tune"; a cut at 0 or none, as in ".mp3" or "Tune", keeps the whole name.
					int end = name.contains(appSuffix) ? name.indexOf(appSuffix) : name.lastIndexOf('.');
					info.mName = end > 0 ? name.substring(0, end) : name;
					info.mPath = file.getAbsolutePath();
					mRings.add(info);
				}
			}
		}
		showList(R.string.no_download_ring);
	}

	/** The stored rings of the signed-in user, from the server. */
	private void loadStored() {
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// Without a signed-in user nothing is requested; the empty text asks to sign in and the
		// list stays empty.
		if (config.isNotLogin()) {
			mEmptyView.setText(R.string.select_ring_need_login);
			mEmptyView.setVisibility(View.VISIBLE);
			return;
		}
		// The answer comes back to onHttpRequestCompleted; this is the only request this screen
		// sends.
		requestHandler = HttpEngine.send(new QueryLikeListRequest(config.getUserId(), "1", "0"), this, 132, this);
		showWaitDialog(0, true);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		dismissWaitDialog();
		requestHandler = null;
		// On failure the server's description is toasted and mStored keeps what it had, so the
		// empty text still shows when it holds nothing.
		if (result.requestFailed()) {
			toast(result.getReturnDesc());
		} else {
			mStored.addAll(((QueryUserActivityResult) result).getDymList());
		}
		mEmptyView.setText(R.string.no_store_ring);
		mEmptyView.setVisibility(mStored.isEmpty() ? View.VISIBLE : View.GONE);
		mStoreAdapter.replaceInfo(mStored);
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		dismissWaitDialog();
		requestHandler = null;
		toast(R.string.network_exception_retry_later);
	}

	/** A stored ring's play button previews it. */
	@Override
	public void onClickListener(int position, View v, int originalId, Object item, int viewState) {
		PlayerService player = PlayerHelper.getPlayer(this);
		// Only a row's play button acts here, and only when the player is bound; other taps in the
		// row are ignored.
		if (originalId != SelectMusicAdapter.PLAY_BTN_RES || player == null) {
			return;
		}
		// The entry's audio URL goes through PlayUrlHelper before playing, and the played row is
		// marked so the adapter can show it.
		String url = PlayUrlHelper.getPlayUrl(this, mStored.get(position).getAudioUrl());
		player.playItem(new UrlPlayableItem(url, this));
		mStoreAdapter.setPlayIndex(position);
	}

	private void showList(int emptyText) {
		mEmptyView.setText(emptyText);
		mEmptyView.setVisibility(mRings.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickPlay(int position) {
		PlayerService player = PlayerHelper.getPlayer(this);
		if (player == null) {
			return;
		}
		PlaceholderPlayableItem item = new PlaceholderPlayableItem(mRings.get(position).mPath);
		// A tap on the marked row stops it while the player is in any state but READY or UNINIT;
		// any other tap plays that file and marks its row, so tapping row 2 while row 0 plays
		// switches to row 2.
		if (position == mAdapter.getPlayingIndex() && player.getPlayState() != PlayState.READY
				&& player.getPlayState() != PlayState.UNINIT) {
			player.stopPlayback();
			mAdapter.setPlayingIndex(-1);
		} else {
			player.playItem(item);
			mAdapter.setPlayingIndex(position);
		}
	}

	@Override
	public void onClickRingItem(int position) {
		// Tapping the open row closes it (-1); tapping another row opens that one instead.
		mAdapter.setOpenIndex(position == mAdapter.getOpenIndex() ? -1 : position);
	}

	@Override
	public void onClickOpen(int position) {
		mAdapter.setOpenIndex(position);
	}

	@Override
	public void onClickDelete(int position) {
		// If this row is the playing one, playback stops before its file leaves the list and the
		// disk.
		stopIfPlaying(position);
		AudioInfo info = mRings.remove(position);
		new File(info.mPath).delete();
		mAdapter.setOpenIndex(-1);
		toast(getString(R.string.delete_ring_done, info.mName));
		showList(R.string.no_download_ring);
	}

	@Override
	public void onClickSetLocalRing(int position) {
		AudioInfo info = mRings.get(position);
		if (RingSetHelper.setRingtone(this, info.mPath, info.mName)) {
			toast(getString(R.string.set_local_ring_done, info.mName));
		} else {
			toast(R.string.set_local_ring_failed);
		}
	}

	private void stopIfPlaying(int position) {
		PlayerService player = PlayerHelper.getPlayer(this);
		if (player != null && position == mAdapter.getPlayingIndex()) {
			player.stopPlayback();
			mAdapter.setPlayingIndex(-1);
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayerReceiver);
		// Passing the adapter's own playing index makes the check in stopIfPlaying always match,
		// so a bound player is stopped here and its mark cleared.
		stopIfPlaying(mAdapter.getPlayingIndex());
		PlayerService player = PlayerHelper.getPlayer(this);
		// The store list adds its own stop when it has rows and the player is bound.
		if (mStoreAdapter != null && mStoreAdapter.getCount() > 0 && player != null) {
			player.stopPlayback();
		}
		super.onDestroy();
	}
}
