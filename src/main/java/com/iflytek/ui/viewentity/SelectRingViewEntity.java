/*
 * Builds the picker from the intent, starting on the first tab whose list was handed in, else on
 * the made tab. showTab() fills the shared mShown list, which the adapter also holds, from the
 * per-tab cache mLists, or asks the server and fills it when the answer arrives; answers are
 * matched to their tab by request id. A select either goes to BusinessConfig (type 0), whose
 * answers pass only while mWaitingSet is true, or starts a background download that ends by
 * setting the ring on the phone and finishing with a result. While that download runs,
 * mDownloading makes further selects do nothing.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydownloadworklist.QueryDownloadWorkListRequest;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListRequest;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingProtocol;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.bussness.BusinessConfig;
import com.iflytek.ui.bussness.BusinessListener;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.RingSetListener;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.PlayUrlHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.RingSetHelper;
import com.iflytek.utility.StatisticsHelper;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The ring picker (SelectRingActivity): the user's made (131), downloaded (147) and liked (132)
 * rings, or the lists the caller hands in (extras "make", "download", "like"). A row previews its
 * ring; its select button sets it for extra "type": 0 as the colour ring (BusinessConfig, the
 * answer shown by SetColorRingResultRunnable), 1 ringtone, 2 alarm, 3 SMS sound - downloaded to
 * the ring folder and set on the phone, or, with extra "contact", as that contact's ringtone. The result
 * carries "setting_ring_path" and "setting_ring_name".
 */
public class SelectRingViewEntity extends BaseViewEntity implements SelectMusicAdapter.OnPlayItemListener,
		HttpRequestListener, RingSetListener, BusinessListener, View.OnClickListener {

	/**
	 * Tab order: index i here matches mTabViews[i], mLists[i] and the extras "make", "download",
	 * "like".
	 */
	private static final int[] TABS = { SelectMusicAdapter.MAKE_RES, SelectMusicAdapter.DOWNLOAD_RES,
			SelectMusicAdapter.LIKE_RES };

	/**
	 * Extra "type"; it also indexes the title array in getTitle(), so that array needs an entry
	 * for each type used.
	 */
	int mSetType;
	int mCurResType = SelectMusicAdapter.MAKE_RES;
	/** The shared work being set (none in this picker: only the user's rings). */
	Object mSetColoRingInfo;
	/**
	 * The work most recently sent to BusinessConfig for a colour ring set.
	 */
	FriendsDymInfo mSetColorRingDym;

	/**
	 * Cached list per tab, null until handed in by the intent or loaded; a failed load leaves it
	 * null, so the next showTab asks again.
	 */
	private final QueryUserActivityResult[] mLists = new QueryUserActivityResult[3];
	/**
	 * The same list object the adapter shows; it is cleared and refilled in place, never replaced.
	 */
	private final ArrayList<FriendsDymInfo> mShown = new ArrayList<FriendsDymInfo>();
	private SelectMusicAdapter mAdapter;
	private ListView mListView;
	private TextView mEmptyView;
	private View[] mTabViews;
	private RequestHandler mReqHandler;
	/**
	 * True from the start of a download until its end is posted back; while true, select buttons
	 * are ignored.
	 */
	private boolean mDownloading;
	/** What the preview plays: the work and the list it is in. */
	private PlayItemHelper mPlayItem;
	/** This picker asked BusinessConfig to set a ring and waits for its answer (others' answers are not ours). */
	private boolean mWaitingSet;

	public SelectRingViewEntity(Context context, Application app, AnimationActivity activity) {
		super(context, app, activity);
		Intent intent = activity.getIntent();
		mSetType = intent.getIntExtra("type", 0);
		String[] extras = { "make", "download", "like" };
		// Walks backwards so the lowest index handed in wins: with "download" and "like" given,
		// the page opens on DOWNLOAD_RES.
		for (int i = extras.length - 1; i >= 0; i--) {
			mLists[i] = (QueryUserActivityResult) intent.getSerializableExtra(extras[i]);
			if (mLists[i] != null) {
				mCurResType = TABS[i];
			}
		}
	}

	@Override
	public CharSequence getTitle() {
		return mContext.getResources().getStringArray(R.array.select_ring_titles)[mSetType];
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.select_ring_layout, null);
		mListView = (ListView) view.findViewById(R.id.select_ring_list);
		mEmptyView = (TextView) view.findViewById(R.id.select_ring_empty);
		mTabViews = new View[] { view.findViewById(R.id.select_tab_make), view.findViewById(R.id.select_tab_download),
				view.findViewById(R.id.select_tab_like) };
		for (View tab : mTabViews) {
			tab.setOnClickListener(this);
		}
		// Made before showTab(), which uses mAdapter and mEmptyView.
		mAdapter = new SelectMusicAdapter(mActivity, mShown, this, mCurResType, mSetType, mListView);
		mListView.setAdapter(mAdapter);
		showTab(mCurResType);
		return view;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabViews.length; i++) {
			if (v == mTabViews[i]) {
				showTab(TABS[i]);
			}
		}
	}

	private static int indexOf(int resType) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == resType) {
				return i;
			}
		}
		// An unknown type falls back to the first tab.
		return 0;
	}

	/** Shows a list, asking the server for it the first time. */
	private void showTab(int resType) {
		// The playing index refers to the old list, so the preview stops before the list changes.
		stopPreview();
		mCurResType = resType;
		int index = indexOf(resType);
		for (int i = 0; i < mTabViews.length; i++) {
			mTabViews[i].setSelected(i == index);
		}
		mShown.clear();
		mAdapter.setSelection(-1);
		// A cached list is shown without a request; an empty one shows the empty text.
		if (mLists[index] != null) {
			mShown.addAll(mLists[index].getDymList());
			showEmpty(mShown.isEmpty() ? R.string.select_ring_empty : 0);
			return;
		}
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// No user id without a login, so no request is made.
		if (config == null || config.isNotLogin()) {
			showEmpty(R.string.select_ring_need_login);
			return;
		}
		String userId = config.getUserId();
		ProtocolRequest<?> request = resType == SelectMusicAdapter.MAKE_RES ? new QueryMyRingWorkRequest(userId, "1", "0")
				: resType == SelectMusicAdapter.DOWNLOAD_RES ? new QueryDownloadWorkListRequest(userId, "0")
						: new QueryLikeListRequest(userId, "1", "0");
		// Only one load is in flight; switching tabs cancels the previous one.
		if (mReqHandler != null) {
			mReqHandler.cancel();
		}
		mReqHandler = HttpEngine.send(request, this, request.getRequestId(), mContext);
		showEmpty(R.string.select_ring_loading);
	}

	private void showEmpty(int text) {
		// A text of 0 means the list is shown with no message.
		mEmptyView.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
		if (text != 0) {
			mEmptyView.setText(text);
		}
		mAdapter.replaceInfo(mShown);
	}

	private static int resTypeOf(int requestId) {
		// Maps a request id back to its tab; any id other than 131 or 147 counts as the liked tab.
		return requestId == 131 ? SelectMusicAdapter.MAKE_RES
				: requestId == 147 ? SelectMusicAdapter.DOWNLOAD_RES : SelectMusicAdapter.LIKE_RES;
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		mReqHandler = null;
		// A failed result takes the error path with reason 0, so the server's description is
		// toasted.
		if (result.requestFailed()) {
			onHttpRequestError(0, requestId, result.getReturnDesc());
			return;
		}
		// Stored even when the user has moved to another tab, so that tab later opens from the
		// cache.
		mLists[indexOf(resTypeOf(requestId))] = (QueryUserActivityResult) result;
		if (resTypeOf(requestId) == mCurResType) {
			showTab(mCurResType);
		}
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		mReqHandler = null;
		// Errors for a tab that is not shown are silent; its list stays null and is asked for
		// again when shown.
		if (resTypeOf(requestId) == mCurResType) {
			showEmpty(R.string.select_ring_empty);
			toast(reason == 0 ? message : mContext.getString(R.string.network_exception_retry_later));
		}
	}

	@Override
	public void onClickListener(int position, View v, int originalId, Object item, int viewState) {
		if (originalId == SupportPlayerViewAdapter.PLAY_BTN_RES) {
			preview(position);
		} else if (originalId == SupportPlayerViewAdapter.FLAG_ITEM_RES) {
			mAdapter.setSelection(position);
		} else if (originalId == SupportPlayerViewAdapter.SELECT_BTN_RES && !mDownloading) {
			select(position);
		}
	}

	private void preview(int position) {
		PlayerService player = PlayerHelper.getPlayer(mContext);
		if (player == null) {
			return;
		}
		FriendsDymInfo info = mShown.get(position);
		// A second tap on the row being previewed stops it: same info object, same tab, and the
		// player in any state other than READY or UNINIT.
		if (mPlayItem != null && mPlayItem.mDymInfo == info && mPlayItem.mResType == mCurResType
				&& player.getPlayState() != PlayState.READY && player.getPlayState() != PlayState.UNINIT) {
			stopPreview();
			return;
		}
		player.playItem(new UrlPlayableItem(PlayUrlHelper.getPlayUrl(mContext, info.getAudioUrl()), mContext));
		// Remembered so that the next tap can tell whether this row is the one playing.
		mPlayItem = new PlayItemHelper(null, info, null, mCurResType);
		mAdapter.setPlayIndex(position);
	}

	private void stopPreview() {
		PlayerService player = PlayerHelper.getPlayer(mContext);
		// Acts only when this picker started a preview (mPlayItem set).
		if (player != null && mPlayItem != null) {
			player.stopPlayback();
			mPlayItem = null;
			mAdapter.setPlayIndex(-1);
		}
	}

	private void select(int position) {
		stopPreview();
		FriendsDymInfo info = mShown.get(position);
		// Type 0 goes to the server; every other type is downloaded and set on the phone.
		if (mSetType == 0) {
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			mSetColorRingDym = info;
			BusinessConfig business = BusinessManager.getInstance().getBusinessConfig();
			business.addRingSetListener(this);
			business.addBusinessListener(this);
			// Timeout 0 takes the default of 30000 ms; the id -10000 is the one its timeout
			// reports.
			showWaitDialog(0, true, -10000);
			// Set before setColorRing, so that an answer arriving during that call is taken.
			mWaitingSet = true;
			business.setColorRing(mActivity, new SetColorRingProtocol(config.getUserId(), info.mWorkId, info.mWorkType,
					info.getTitle(), null, false, "0", MyApplication.getInstance().getPhoneDeviceId()),
					info.getTitle(), false, null, true);
		} else {
			download(position, info);
		}
	}

	/** Downloads the ring into the ring folder, then sets it (for the contact when one is given). */
	private void download(final int position, final FriendsDymInfo info) {
		final String name = info.getTitle();
		final String url = info.getAudioUrl();
		String fileName = BaseBLIViewEntity.getRingTitle(name, info.getFormatNickName(), url);
		// getRingTitle gives null when the work has no title or audio URL.
		if (fileName == null) {
			toast(R.string.select_ring_download_failed);
			return;
		}
		final File file = new File(DownloadPathHelper.getInstance().getRingDownloadDir(), fileName);
		mDownloading = true;
		mAdapter.setDownloadIndex(position, 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A file already in the ring folder under this name is reused without downloading.
				boolean done = file.isFile();
				if (!done) {
					// Bytes go to a ".tmp" file first and are renamed only when complete, so the
					// final name never holds a partial ring.
					File part = new File(file.getPath() + ".tmp");
					try {
						URLConnection connection = new URL(url).openConnection();
						// Can be -1 when the server sends no length; it is passed on to the
						// adapter unchanged.
						final int total = connection.getContentLength();
						try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
							byte[] buffer = new byte[8192];
							int offset = 0;
							for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
								out.write(buffer, 0, n);
								offset += n;
								// Copied into a final local for the posted runnable; each buffer
								// read posts one progress update to the main thread.
								final int progress = offset;
								mUIHandler.postEvent(new Runnable() {
									@Override
									public void run() {
										mAdapter.updateDownloadProgress(progress, total);
									}
								});
							}
						}
						// Success rests on the rename; on any exception the partial file is
						// deleted and done stays false.
						done = part.renameTo(file);
					} catch (Exception e) {
						part.delete();
					}
				}
				final boolean downloaded = done;
				mUIHandler.postEvent(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread for success and failure alike, so the row's
						// state and the select lock are always reset.
						mDownloading = false;
						mAdapter.setDownloadIndex(-1, 0);
						if (downloaded) {
							onRingDownloaded(file.getAbsolutePath(), name);
						} else {
							toast(R.string.select_ring_download_failed);
						}
					}
				});
			}
		}).start();
	}

	private void onRingDownloaded(String path, String name) {
		ContactInfo contact = (ContactInfo) mActivity.getIntent().getSerializableExtra("contact");
		// With a contact, only that contact's ring is set; on failure no result is returned and
		// the page stays open.
		if (contact != null && !RingSetHelper.setContactRing(mContext, path, name, contact.getId())) {
			toast(R.string.select_ring_set_failed);
			return;
		}
		if (contact == null) {
			// Type 1 ringtone, 2 alarm, and any other type, 3 included, the notification sound;
			// type 0 never gets here.
			boolean set = mSetType == 1 ? RingSetHelper.setRingtone(mContext, path, name)
					: mSetType == 2 ? RingSetHelper.setAlarm(mContext, path, name)
							: RingSetHelper.setNotification(mContext, path, name);
			if (!set) {
				toast(R.string.select_ring_set_failed);
				return;
			}
			// The "11" event is recorded only for phone settings, not for a contact's ring.
			analyseSetEvent(mCurResType, null, "11");
		}
		Intent result = getResultIntent();
		result.putExtra("setting_ring_path", path);
		result.putExtra("setting_ring_name", name);
		mActivity.setResult(Activity.RESULT_OK, result);
		mActivity.finish();
	}

	/** The OK of the colour ring's effect tip: back to the screen that opened the picker. */
	void onClickSetOkBtn() {
		mActivity.finish();
	}

	void analyseShareEvent(Object shareInfo, String event) {
		StatisticsHelper.onEvent(mContext, "selectring_share_" + event);
	}

	void analyseSetEvent(int resType, FriendsDymInfo info, String event) {
		StatisticsHelper.onEvent(mContext, "selectring_set_" + resType + "_" + event);
	}

	@Override
	public void onOrderRingtoneSuccess(BaseResult result, int type) {
		if (!takeAnswer()) {
			return;
		}
		// A notice gives a toast with no update; a ShareResult with non-empty mEffecttimetips
		// gives the tip dialog; anything else a plain toast.
		int show = type == BusinessConfig.TYPE_NOTICE ? BusinessConfig.TYPE_TOAST_NO_UPDATE
				: result instanceof ShareResult && StringUtils.isNotEmpty(((ShareResult) result).mEffecttimetips)
						? BusinessConfig.TYPE_SHOW_TIP_DIALOG : BusinessConfig.TYPE_SHOW_TOAST;
		mUIHandler.postEvent(new SetColorRingResultRunnable(this, show, result));
	}

	@Override
	public void onRingTipError(String desc) {
		if (!takeAnswer()) {
			return;
		}
		toast(desc);
	}

	/** True once for the answer this picker waits for; the wait dialog closes. */
	private boolean takeAnswer() {
		// Lets through at most one answer per request: the first one clears the flag, and after a
		// cancel or onDestroy none pass.
		if (!mWaitingSet) {
			return false;
		}
		mWaitingSet = false;
		dismissWaitDialog();
		return true;
	}

	@Override
	public void onSetColorring(String taskType) {
	}

	@Override
	public void onCancelSet(String taskType) {
		if (!takeAnswer()) {
			return;
		}
	}

	/** The businesses a colour ring needs are not open: the membership page opens them. */
	@Override
	public void onNeedRegRingtoneUser(int type, String taskType) {
		if (!takeAnswer()) {
			return;
		}
		mActivity.startActivity(new Intent(mContext, UpgradeDiyringLvZuanActivity.class), R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void onNoCaller() {
		if (!takeAnswer()) {
			return;
		}
		toast(R.string.cannot_set_colorring_tip);
	}

	@Override
	public void onBussnessNotAvailable() {
		if (!takeAnswer()) {
			return;
		}
		toast(R.string.not_available_tip);
	}

	@Override
	public void onShowFreeActivity(int type, FreeTips tips) {
		if (!takeAnswer()) {
			return;
		}
	}

	@Override
	public void onShowFreeActivityExpire(int type, FreeTips tips, String taskType) {
		if (!takeAnswer()) {
			return;
		}
	}

	@Override
	public void onOpenRingtoneSuccess(BaseResult result) {
	}

	/** The user gave up waiting: a late answer is not shown. */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Only the flag is cleared; the request itself goes on, and its answer is dropped by
		// takeAnswer().
		mWaitingSet = false;
	}

	@Override
	public void onDestroy() {
		// Cleared first so that no answer from BusinessConfig acts after the page is gone; super
		// then dismisses the dialog and drops posted events.
		mWaitingSet = false;
		if (mReqHandler != null) {
			mReqHandler.cancel();
		}
		stopPreview();
		super.onDestroy();
	}

	/**
	 * Groups what is needed to play one item: the audio, its dynamic info, the ring resource and its
	 * resource type.
	 */
	static class PlayItemHelper {
		/**
		 * In this picker only mDymInfo and mResType are read, by the preview toggle.
		 */
		AudioInfo mAudioInfo;

		public PlayItemHelper(AudioInfo mAudioInfo,
				FriendsDymInfo mDymInfo,
				RingResItem mRingResItem, int mResType) {
			super();
			this.mAudioInfo = mAudioInfo;
			this.mDymInfo = mDymInfo;
			this.mResType = mResType;
			this.mRingResItem = mRingResItem;
		}

		FriendsDymInfo mDymInfo;
		RingResItem mRingResItem;
		int mResType;
	}
}
