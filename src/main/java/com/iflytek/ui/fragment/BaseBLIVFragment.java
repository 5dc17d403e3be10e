/*
 * Base fragment for ring-list screens that play rings, download them as local rings and set them
 * as color rings. Playback goes through the shared PlayerService: playOrStop toggles an item and
 * streams uncached audio into a temp file, which a later player broadcast renames into the cache,
 * while local broadcasts drive the onPlayer hooks that subclasses override. Setting a color ring
 * first stores the request in fields, then checks login, then caller binding, then business rules,
 * and the login and binding callbacks replay the stored request. Subclasses supply how a source
 * becomes a playable item and which cache file it maps to.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.colorringshow.R;
import com.iflytek.control.ExecuteCallback;
import com.iflytek.control.FooterScrollListener;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.dialog.CallerBindListener;
import com.iflytek.control.dialog.CallerDialog;
import com.iflytek.control.dialog.CommonTipDialog;
import com.iflytek.control.dialog.DialogCallback;
import com.iflytek.control.dialog.EffectTipDialog;
import com.iflytek.control.dialog.FreeActivityListener;
import com.iflytek.control.dialog.FreeDiyRingDialog;
import com.iflytek.control.dialog.FreeTipsDialog;
import com.iflytek.control.dialog.LoginStatusListener;
import com.iflytek.control.dialog.NotAvailableDialog;
import com.iflytek.control.dialog.OpenRingCallback;
import com.iflytek.control.dialog.SmsUpLinkDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.ProtocolRequestFactory;
import com.iflytek.http.protocol.ProtocolRequestListener;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.addcomment.AddCommentProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusProtocol;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkProtocol;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingProtocol;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingProtocol;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayableItemBase;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.bussness.BusinessConfig;
import com.iflytek.ui.bussness.BusinessListener;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.RingSetListener;
import com.iflytek.ui.bussness.RingTaskHelper;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.PlayUrlHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.RequestQueueHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.cache.CacheManager;
import com.iflytek.cache.FileCache;
import com.iflytek.utility.ContactFetcherListener;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.Logger;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StatisticsHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the dialog, business and ring-set callback interfaces itself, so setColorRing can
 * register this fragment with BusinessConfig and RingTaskHelper and receive their results through
 * the overrides below.
 */
public abstract class BaseBLIVFragment extends BaseFragment implements
		OpenRingCallback, DialogCallback, BusinessListener, RingSetListener {

	/**
	 * Values stored in mBLIType to record which action to resume after login or caller binding; -1
	 * means nothing is pending. CMD_SET_COLORRING and CMD_SET_NEW_DIY_COLORRING are replayed by
	 * bindCallerSuccess and onPhoneLoginSuccess, CMD_SET_LOCAL_RING and CMD_ADD_COMMENT by
	 * onActivityResult, and any other value is passed to handleOtherCommand.
	 */
	public static final int CMD_SET_COLORRING = 1;
	public static final int CMD_SET_LOCAL_RING = 2;
	public static final int CMD_ADD_COMMENT = 4;
	public static final int CMD_BIND_CALLER = 6;
	public static final int CMD_SHOW_SET_RINTONE_DIALOG = 8;
	public static final int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;
	public static final int CMD_SHARE2 = 13;
	public static final int CMD_ENJOY_OR_CANCEL_RING2 = 14;
	public static final int CMD_LOGIN_GET_USERINFO1 = 15;
	public static final int CMD_ENJOY_THEME = 16;
	public static final int CMD_ADD_EVENT_COMMENT = 17;
	public static final int CMD_SHARE_THEME = 18;
	public static final int CMD_LOGIN_GET_USERINFO2 = 19;
	public static final int CMD_LOGIN_REQUEST_MAKEWORK = 20;
	public static final int CMD_LOGIN_REQUEST_LIKEWORK = 21;
	public static final int CMD_LOGIN_REQUEST_DOWNLOADWORK = 22;
	public static final int CMD_LOGIN_REQUEST_ADD_COMMENT = 23;
	public static final int CMD_LOGIN_SEEKRING_ABOUTME = 24;
	public static final int CMD_LOGIN_ANSWER_SEEKRING = 25;
	public static final int CMD_SET_NEW_DIY_COLORRING = 26;
	public static final int CMD_OPEN_DIYRING = 27;

	/**
	 * Request code that onTimeout and onCancel match to cancel a running contacts fetch.
	 */
	private static final int GET_CONTACTS_DIALOGID = 123;

	/**
	 * Only this request code is handled by onActivityResult, and only with RESULT_OK, after which
	 * the pending mBLIType command is replayed if the user is now logged in.
	 */
	public static final int REQUEST_CODE_LOGIN = 1;
	public static final int REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL = 101;
	public static final int REQUEST_CODE_SET_SPECIAL = 102;

	// login required before add comment
	protected String mDymId;
	protected String mCommentWorkId;
	protected String mDymType;
	protected String mComentContent;
	/**
	 * Set by playOrStop when the item must be streamed: mAudioFilePath is the final cache path and
	 * mTempFilePath the file the stream is written to. The streamdata_end broadcast moves the temp
	 * file to the cache path and clears both fields. Both stay null when playback comes from an
	 * existing cache file.
	 */
	protected String mAudioFilePath;
	protected String mTempFilePath;
	/**
	 * The item this fragment last handed to the player. Broadcasts are matched against it by
	 * reference, so any other item playing makes onReceivePlayerEvent report a stop.
	 */
	protected PlayableItem mCurPlayItem = null;
	/**
	 * Position of the playing row, set by playOrStop; both stay -1 until something is played. The
	 * two-argument playOrStop always uses category -1.
	 */
	protected int mCurPlayCategory = -1;
	protected int mCurPlayIndex = -1;
	protected RingResItem mCurPlayRingResItem;
	protected SuitRing mCurPlaySuitRing;
	protected FriendsDymInfo mCurPlayDymInfo;
	protected PlayDetailData mCurPlayDetailData;
	/**
	 * Compared with PlayNotificationManager's current item to decide whether the notification
	 * belongs to this fragment before reacting to its clicks or clearing it.
	 */
	protected PlayNotificationItem mCurNotificationRingItem;
	private PlayerEventReceiver mPlayerEventListener = null;
	/**
	 * Pending command from the CMD_ constants, or -1. Most entry points reset it before doing
	 * work, so an older value is never replayed after a newer request.
	 */
	protected int mBLIType = -1;
	/**
	 * Source of the pending color-ring request. Each setColorRing overload keeps only its own
	 * source non-null, and the replay code reads them in the order RingResItem, dym, suit ring.
	 */
	protected FriendsDymInfo mSetColorRingDym = null;
	protected RingResItem mSetColoRingInfo = null;
	protected SuitRing mSetColorRingSuitRing = null;
	/**
	 * Set only by the FriendsDymInfo overload of setLocalRing.
	 */
	protected FriendsDymInfo mSetLocalInfo = null;
	/**
	 * Non-null while a contacts fetch is running. It is cleared after a non-empty result is
	 * delivered, or when the fetch times out or is cancelled.
	 */
	ContactsFetcher mContactsFetcherHelper;

	/**
	 * Listener for HttpEngine requests such as addComment. The returned handler goes into
	 * mReqHandler so that cancelReq can abort it.
	 */
	private HttpReqListener mReqListener = new HttpReqListener(this);

	/**
	 * Http request handler
	 */
	private RequestHandler mReqHandler = null;

	/**
	 * Raw operator field of the ring being set. For operator color rings, setColorRing passes it
	 * to RingResItem.hasCRInfoAtOperator together with the configured operator.
	 */
	private String mResOperatorInfo;
	/**
	 * True when a suit ring is set as a single color ring without the suit dialog. The replay
	 * paths use it to choose between setColorRing and setColorRingWithDlg.
	 */
	boolean mSetSuitOnlyColorring;
	protected String mLocalRingName;
	/**
	 * These fields, through mIsUnCheck, hold the arguments of the last setColorRing or
	 * setColorRingWithDlg call. That lets login, caller binding, the free-activity dialog and
	 * registerBussness repeat the request without the original item.
	 */
	String mCRFee;
	String mCRDeadLine;
	String mOperatorInfo;
	protected String mSetType;
	/**
	 * Kept with mWorkId, mWorkType and mSetType so that a login result for CMD_SET_LOCAL_RING can
	 * call setLocalRing again.
	 */
	private String mAudioUrl;
	boolean mIsNormlCR;
	String mWorkId;
	String mName;
	String mSuitName;
	String mWorkType;
	boolean mIsUnCheck;
	/**
	 * Footer views created by initLoadingLayout and initLoadingLayout2. They are null until then,
	 * and the show and hide helpers skip a null view.
	 */
	private View mGetMoreView;
	private View mGetMoreView2;

	/**
	 * Create playableitem
	 * 
	 * @param source
	 *            this source always is url for playing
	 * @param tempFileName
	 *            if exists the tempfile name will be using with streamdownload
	 *            speicified
	 * @return
	 */
	protected abstract PlayableItem createPlayableItem(Object source,
			String tempFileName);

	/**
	 * Format temp file when downloading in stream
	 * 
	 * @param audioFileName
	 * @return
	 */
	protected String formatAudioTempFileName(String audioFileName) {
		// Appends ".tmp" to the cache name, so "a.mp3" becomes "a.mp3.tmp". A null name gives
		// null, and then playOrStop skips deleting a temp file.
		return audioFileName != null ? audioFileName + ".tmp" : null;
	}

	/**
	 * Format audio file name
	 * 
	 * @param source
	 * @return
	 */
	protected abstract String formatAudioCacheFileName(Object source);

	/**
	 * Check whether the playableitem is the same item
	 * 
	 * @param cur
	 * @param orig
	 * @param category
	 * @param index
	 * @return
	 */
	protected abstract boolean isTheSamePlayableItem(PlayableItem cur,
			PlayableItem orig, int category, int index);

	/**
	 * Called right after the cannot-set toast when the configured operator has no color-ring info
	 * for the item.
	 */
	public abstract void notifySetColorRingAdapter();

	/**
	 * Whether the current notification item is the one played here
	 */
	public boolean isTheCurNotifiRingItem() {
		// False when no notification item is current; otherwise the item itself decides whether it
		// is the same as mCurNotificationRingItem.
		PlayNotificationItem item = PlayNotificationManager.getInstance()
				.getCurrentItem();
		return (item == null ? false : item.isSameItem(mCurNotificationRingItem));
	}

	/**
	 * Get the player service
	 */
	protected final PlayerService getPlayer() {
		return PlayerHelper.getPlayer(mActivity);
	}

	/**
	 * Bind caller successfully
	 */
	protected void bindCallerSuccess() {
		// Success callback of caller binding. The new-DIY command goes back through
		// setDiyWorkColorRing; the plain command is replayed from the stored fields.
		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			setDiyWorkColorRing(mSetColorRingDym);
		} else if (mBLIType == CMD_SET_COLORRING) {
			mBLIType = -1;
			if (!mIsNormlCR) {
				StatisticsHelper.recordEvent(mActivity,
						"click_lvzuan_loginsuccess");
			}
			// The task cached for the caller is checked again, because binding may have changed
			// the caller. Fee, deadline and operator info are then re-read from the stored source
			// for the configured operator, with RingResItem first, then the dym, then the suit
			// ring.
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			if (null != config) {
				String caller = config.getCaller();
				if (null != caller && !"".equals(caller.trim())) {
					QueryTaskStatusResult.TaskItem item = CacheManager.getTaskItem(caller);
					if (null != item
							&& (item.openingDiyRing() || item.openingRing())) {
						toast(R.string.opening_diyring_tip,
								"BaseBLIFragment::7");
						return;
					}
				}
				if (mSetColoRingInfo != null) {
					mOperatorInfo = mSetColoRingInfo.getOperatorInfo(config
							.getOperator());
					mCRDeadLine = mSetColoRingInfo.getDeadLine(config
							.getOperator());
					mCRFee = mSetColoRingInfo.getFee(config.getOperator());
				} else if (mSetColorRingDym != null) {
					mOperatorInfo = mSetColorRingDym.getOperatorInfo(config
							.getOperator());
					mCRDeadLine = mSetColorRingDym.getDeadLine(config
							.getOperator());
					mCRFee = mSetColorRingDym.getFee(config.getOperator());
				} else if (mSetColorRingSuitRing != null) {
					mOperatorInfo = mSetColorRingSuitRing
							.getOperatorInfo(config.getOperator());
					mCRDeadLine = mSetColorRingSuitRing.getDeadLine(config
							.getOperator());
					mCRFee = mSetColorRingSuitRing.getFee(config.getOperator());
				}
				// A suit ring set with its suit dialog goes through setColorRingWithDlg, and
				// everything else through setColorRing. trackClick is false, so the replay records
				// no second click event.
				if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
					setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
							mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
							mSuitName, true, false);
				} else {
					setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
							mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
							true, false);
				}
			}
		}
	}

	/**
	 * Set Local ring
	 */
	protected final void setLocalRing(String setType, FriendsDymInfo info) {
		// A null item does nothing. Asterisks in the name become 'x', so "a*b" is stored as "axb"
		// in mLocalRingName.
		if (info == null) {
			return;
		}
		mSetLocalInfo = info;
		mLocalRingName = info.mName.replaceAll("[*]", "x");
		setLocalRing(info.mWorkId, info.mWorkType, setType, info.getAudioUrl(),
				true);
	}

	/**
	 * Set Local ring
	 */
	protected final void setLocalRing(String setType, SuitRing ring) {
		if (ring == null) {
			return;
		}
		// Same as the dym overload, but without recording the ring in mSetLocalInfo.
		mLocalRingName = ring.mResName.replaceAll("[*]", "x");
		setLocalRing(ring.mWorkId, ring.mWorkType, setType,
				ring.getAudioUrl(), true);
	}

	/**
	 * Set Local ring
	 */
	protected final void setLocalRing(String setType, RingResItem info) {
		// Also returns when the title is null, because the title becomes mLocalRingName.
		if (info == null || info.getTitle() == null) {
			return;
		}
		mLocalRingName = info.getTitle().replaceAll("[*]", "x");
		setLocalRing(info.getId(), info.getType(), setType,
				info.getAudioUrl(), true);
	}

	/**
	 * Set local ring
	 * 
	 * @param workId
	 * @param workType
	 * @param setType
	 * @param audioUrl
	 * @param trackClick
	 */
	protected final void setLocalRing(String workId, String workType, String setType,
			String audioUrl, boolean trackClick) {
		// Records the click event only for user-started calls; replays after login pass false.
		if (trackClick) {
			StatisticsHelper.recordEvent(mActivity, "click_set_localring");
		}
		// Without an SD card this method only shows a toast; the stored fields and mBLIType stay
		// unchanged.
		if (!DownloadPathHelper.getInstance().isSdCardAvailable()) {
			toast(R.string.sd_inexistence_tips, "BaseBLIFragment::8");
		} else {
			mBLIType = -1;
			mWorkId = workId;
			mWorkType = workType;
			mSetType = setType;
			mAudioUrl = audioUrl;
			// The stored fields let a later login reply replay this call, and onDownloadRingring
			// is the subclass hook that does the download.
			onDownloadRingring(audioUrl);
		}
	}

	protected void onDownloadRingring(String audioUrl) {
	}

	/**
	 * Set Color ring
	 * 
	 * @param info
	 */
	protected final void setColorRing(RingResItem info, boolean showTip) {
		// Entry point for a list ring. It records the ring as the only pending source, refuses
		// while a ring-opening task is running for the caller, resolves the operator-specific fee,
		// deadline and description, and hands off to the field-storing setColorRing.
		if (info == null) {
			return;
		}
		mSetColorRingDym = null;
		mSetColoRingInfo = info;
		mSetColorRingSuitRing = null;
		// When the cached task for the bound caller is still opening a DIY ring or ring service,
		// the method shows a toast and stops. In that case the three source fields already point
		// to this ring.
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config != null) {
			String caller = config.getCaller();
			if (null != caller && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem item = CacheManager.getTaskItem(caller);
				if (item != null && (item.openingDiyRing() || item.openingRing())) {
					toast(R.string.opening_diyring_tip, "BaseBLIFragment::4");
					return;
				}
			}
		}
		// With no config, the operator info, deadline and fee stay null and are passed on as null.
		String operator = null;
		String deadLine = null;
		String fee = null;
		if (config != null) {
			operator = info.getOperatorInfo(config.getOperator());
			deadLine = info.getDeadLine(config.getOperator());
			fee = info.getFee(config.getOperator());
		}
		// Stored separately because setColorRing checks the raw operator field only for operator
		// color rings.
		mResOperatorInfo = info.mOperator;
		setColorRing(info.getId(), info.getType(), info.getTitle(), showTip,
				info.isNormalCR(), fee, deadLine,
				operator, true, true);
	}

	/**
	 * Set suit ring
	 * 
	 * @param ring
	 * @param suitRingName
	 */
	protected final void setColorRing(SuitRing ring, String suitRingName,
			boolean showTip, boolean setSuitCr) {
		// Suit-ring entry point. It makes the same busy check and price lookup as the list-ring
		// overload, then goes to setColorRing when setSuitCr is true and to setColorRingWithDlg
		// with the suit name otherwise.
		if (ring == null) {
			return;
		}
		mSetColorRingDym = null;
		mSetColoRingInfo = null;
		mSetColorRingSuitRing = ring;
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config != null) {
			String caller = config.getCaller();
			if (null != caller && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem info = CacheManager.getTaskItem(caller);
				if (null != info
						&& (info.openingDiyRing() || info.openingRing())) {
					toast(R.string.opening_diyring_tip, "BaseBLIFragment::5");
					return;
				}
			}
		}
		String operator = null;
		String deadLine = null;
		String fee = null;
		if (config != null) {
			operator = ring.getOperatorInfo(config.getOperator());
			deadLine = ring.getDeadLine(config.getOperator());
			fee = ring.getFee(config.getOperator());
		}
		mResOperatorInfo = ring.mOperator;
		// Recorded before branching, because the replay paths later read mSetSuitOnlyColorring to
		// choose the same route again.
		mSetSuitOnlyColorring = setSuitCr;
		if (setSuitCr) {
			setColorRing(ring.mWorkId, ring.mWorkType, ring.mResName, showTip,
					ring.isNormalCR(), fee, deadLine, operator, true, true);
		} else {
			setColorRingWithDlg(ring.mWorkId, ring.mWorkType, ring.mResName,
					showTip, ring.isNormalCR(), fee, deadLine,
					operator, suitRingName, true, true);
		}
	}

	/**
	 * Set Color ring
	 * 
	 * @param info
	 */
	protected final void setColorRing(FriendsDymInfo info, boolean showTip) {
		// Dym entry point. The dym stays in mSetColorRingDym, so onOpenRingSuccess and
		// onOpenDiyRingSuccess later save it as a work.
		if (info == null) {
			return;
		}
		mSetColorRingDym = info;
		mSetColoRingInfo = null;
		mSetColorRingSuitRing = null;
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config != null) {
			String caller = config.getCaller();
			if (null != caller && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem item = CacheManager.getTaskItem(caller);
				if (item != null && (item.openingDiyRing() || item.openingRing())) {
					toast(R.string.opening_diyring_tip, "BaseBLIFragment::3");
					return;
				}
			}
		}
		String operator = null;
		String deadLine = null;
		String fee = null;
		if (config != null) {
			operator = info.getOperatorInfo(config.getOperator());
			deadLine = info.getDeadLine(config.getOperator());
			fee = info.getFee(config.getOperator());
		}
		mResOperatorInfo = info.mOperator;
		setColorRing(info.mWorkId, info.mWorkType, info.mName, showTip,
				info.isNormalCR(), fee, deadLine, operator, true, true);
	}

	/**
	 * Register the business needed before setting the ring
	 * 
	 * @param type
	 * @param taskType
	 */
	@Override
	public void onNeedRegRingtoneUser(final int type,
			final String taskType) {
		// The flag argument does not reach RingTaskHelper; registerBussness starts it with the
		// stored work fields.
		registerBussness(type, taskType, 1);
	}

	/**
	 * Authorize QQ
	 */
	public void authorizeQQ() {
	}

	/**
	 * Authorize Sina microblog
	 */
	public void authorizeSinaWeibo() {
	}

	/**
	 * Authorize tencent microblog
	 */
	public void authorizeTencentWeibo() {
	}

	@Override
	public void onOpenRingtoneSuccess(final BaseResult result) {
	}

	@Override
	public void onCancelSet(String taskType) {
	}

	@Override
	public void onNoCaller() {
		// Posted through mHandler as a NoCallerTask, which holds only a weak reference, so a
		// fragment that has already been collected is skipped.
		mHandler.postEvent(new NoCallerTask(this));
	}

	@Override
	public void onBussnessNotAvailable() {
		// The NotAvailableDialog is shown through runOnUiThread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new NotAvailableDialog(mActivity).show();
			}
		});
	}

	@Override
	public void onOpenDiyRingClickCancel(final int type) {
	}

	@Override
	public void onOpenDiyRingClickOK(final int type) {
	}

	/**
	 * Open diyring success, afterward save the work as color ring
	 */
	@Override
	public void onOpenDiyRingSuccess(final int type) {
		// Only a work set by setDiyWorkColorRing is saved; a plain or suit ring clears it.
		if (mSetColorRingDym != null) {
			saveWork(mSetColorRingDym);
		}
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result,
			final int type) {
	}

	/**
	 * Open ring successfully
	 */
	@Override
	public void onOpenRingSuccess() {
		if (mSetColorRingDym != null) {
			saveWork(mSetColorRingDym);
		}
	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult result,
			final int type) {
	}

	@Override
	public void onOpenDiyRingEnter(final int type) {
	}

	/**
	 * Set color ring this process callback
	 */
	@Override
	public void onSetColorring(final String taskType) {
	}

	/**
	 * Show the free activity dialog
	 */
	@Override
	public void onShowFreeActivity(final int type, final FreeTips item) {
		// Builds the free-activity dialog on the handler. Whether the free offer succeeds or
		// fails, the stored color-ring request is repeated with the tip and click tracking turned
		// off. Choosing "later" registers the business, with the description used as the task
		// type.
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				FreeActivityListener listener = new FreeActivityListener() {
					@Override
					public void onGetFreeFailed(final String desc) {
						// Same route choice as bindCallerSuccess: suit dialog unless the suit ring
						// is being set alone.
						if (mSetColorRingSuitRing != null
								&& !mSetSuitOnlyColorring) {
							setColorRingWithDlg(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee,
									mCRDeadLine, mOperatorInfo, mSuitName,
									false, false);
						} else {
							setColorRing(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee,
									mCRDeadLine, mOperatorInfo, false, false);
						}
					}

					@Override
					public void onGetFreeActivitySuccess(String jumpUrl,
							String picUrl) {
						Toast.makeText(mActivity, "成功领取", Toast.LENGTH_SHORT)
								.show();
						if (mSetColorRingSuitRing != null
								&& !mSetSuitOnlyColorring) {
							setColorRingWithDlg(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee,
									mCRDeadLine, mOperatorInfo, mSuitName,
									false, false);
						} else {
							setColorRing(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee,
									mCRDeadLine, mOperatorInfo, false, false);
						}
					}

					@Override
					public void onGetFreeActivityLater(String desc) {
						// The description from the dialog is passed as the task type for
						// RingTaskHelper.
						registerBussness(type, desc, 1);
					}

					@Override
					public void onOpenDiyringSuccess(String taskType) {
					}
				};
				FreeTipsDialog freeDialog = new FreeTipsDialog(mActivity,
						item, listener);
				freeDialog.show();
			}
		});
	}

	final void registerBussness(final int type, final String taskType,
			final int flag) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				// Runs on the handler with the last stored work id, type, name and uncheck flag.
				// This fragment is passed as both callback listeners, so the results come back to
				// the overrides above.
				RingTaskHelper.start(mActivity, type, mWorkId, mWorkType,
						mName, taskType, mIsUnCheck, BaseBLIVFragment.this,
						BaseBLIVFragment.this);
			}
		});
	}

	/**
	 * Show the dialog for an expired free activity
	 * 
	 * @param type
	 * @param info
	 * @param taskType
	 */
	@Override
	public void onShowFreeActivityExpire(final int type, final FreeTips info,
			final String taskType) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				// Every callback here is empty; the expired-offer dialog is given the stored ring
				// info and handles the rest itself.
				FreeActivityListener listener = new FreeActivityListener() {
					@Override
					public void onGetFreeFailed(String desc) {
					}

					@Override
					public void onGetFreeActivitySuccess(String jumpUrl,
							String picUrl) {
					}

					@Override
					public void onGetFreeActivityLater(String desc) {
					}

					@Override
					public void onOpenDiyringSuccess(String taskType) {
					}
				};
				FreeDiyRingDialog diyringDialog = new FreeDiyRingDialog(
						mActivity, info, listener);
				diyringDialog.setRingInfo(mWorkId, mWorkType, mName, taskType,
						mIsUnCheck);
				diyringDialog.show();
			}
		});
	}

	/**
	 * Set notification play receiver
	 */
	private PlayNotificationClickReceiver mPlayNotificationClickReceiver;

	public void onClickNotificationPlay() {
	}

	/**
	 * Inner receiver that forwards to onReceivePlayerEvent, so subclasses can override handling
	 * without registering their own receiver.
	 */
	class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceivePlayerEvent(context, intent);
		}
	}

	/**
	 * Handle the player broadcasts for the current item
	 * 
	 * @param context
	 * @param intent
	 */
	protected void onReceivePlayerEvent(Context context, Intent intent) {
		// Dispatches the ringdiy player broadcasts. Any broadcast about an item other than
		// mCurPlayItem is reported as a stop, and only events about this fragment's item drive the
		// start, error and stream-completion handling.
		String action = intent.getAction();
		PlayerService player = getPlayer();
		if (player == null || action == null) {
			return;
		}
		PlayableItem item = player.getCurrentItem();
		// Identity check: after an error clears mCurPlayItem, or when another screen plays
		// something, every later broadcast takes this path.
		if (mCurPlayItem == null || item == null || item != mCurPlayItem) {
			onPlayerStopped();
			return;
		}
		// The request-url events are accepted but need no action. volchenged and buffering fall
		// through every branch without effect.
		if ("com.iflytek.ringdiy.requesturl.start".equals(action)
				|| "com.iflytek.ringdiy.requesturl.end".equals(action)) {
			// url request events need no handling here
		} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
			// Only PLAYING is acted on; other states are left to the complete and error broadcasts
			// or the identity check above.
			PlayState state = player.getPlayState();
			if (state == null) {
				onPlayerStopped();
			} else {
				switch (state) {
				case PLAYING:
					if (mCurPlayItem.isEquivalentTo(item)) {
						onPlayerStarted();
					}
					break;
				default:
					break;
				}
			}
		} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
			onPlayerStopped();
		} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
			if (mCurPlayItem.isEquivalentTo(item)) {
				onPlayerStarted();
			}
		} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
			Logger.d("liangma", "播放出错");
			// The error text comes from the "playerrordesc" extra, with the default message when
			// it is missing. mCurPlayItem is then cleared so later broadcasts count as stops.
			if (mCurPlayItem.isEquivalentTo(item)) {
				onPlayerError(intent.getStringExtra("playerrordesc"));
				mCurPlayItem = null;
			}
		} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
			// The stream for this item has finished writing its temp file. The old cache file is
			// deleted first so renameTo can take its name, the path is registered with FileCache,
			// and both paths are cleared so a repeated broadcast does nothing.
			if (mAudioFilePath != null && mTempFilePath != null) {
				File file = new File(mAudioFilePath);
				if (file.exists()) {
					file.delete();
				}
				File temp = new File(mTempFilePath);
				if (temp.exists()) {
					temp.renameTo(file);
					FileCache.addFile(mAudioFilePath);
				}
				mAudioFilePath = null;
				mTempFilePath = null;
			}
		}
	}

	protected void onPlayerStopped() {
	}

	protected void onPlayerStarted() {
	}

	protected void onPlayerBufferStarted(Object source, int category,
			int index, PlayableItem item) {
	}

	protected void onPlayerError(String error) {
		// Server or player text is preferred; without it the generic playback-error string is
		// shown.
		if (error != null) {
			toast(error);
		} else {
			toast(R.string.playback_error, "BaseBLIFragment::2");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Receivers are registered for the whole fragment lifetime, not per view, so broadcasts
		// still arrive while the view is rebuilt.
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters before stopping the player, so the stop itself does not call back into the
		// onPlayer hooks. The request queue created for this fragment is then released.
		unRegisterReceiver();
		stopPlayer2();
		RequestQueueHelper.release(mRequestQueue);
	}

	/**
	 * Register the local broadcasts of the player and the play notification
	 */
	private void registerReceiver() {
		// Each registration is guarded by a null check, so repeated calls add no second receiver.
		// LocalBroadcastManager delivers only broadcasts sent inside this process.
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();

			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");

			LocalBroadcastManager.getInstance(mActivity).registerReceiver(
					mPlayerEventListener, filter);
		}
		// The notification receiver listens only for the post_play action and calls back into this
		// fragment through isTheCurNotifiRingItem.
		if (null == mPlayNotificationClickReceiver) {
			mPlayNotificationClickReceiver = new PlayNotificationClickReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("RPNReceiver.post_play");
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(
					mPlayNotificationClickReceiver, filter);
		}
	}

	/**
	 * Unregister the local broadcasts of the player and the play notification
	 */
	protected void unRegisterReceiver() {
		// Nulls each field after unregistering, so a later registerReceiver creates fresh
		// receivers and a second call here does nothing.
		if (mPlayerEventListener != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayerEventListener);
			mPlayerEventListener = null;
		}
		if (mPlayNotificationClickReceiver != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayNotificationClickReceiver);
			mPlayNotificationClickReceiver = null;
		}
	}

	/**
	 * Play or stop the source
	 * 
	 * @param source
	 * @param index
	 * @return -1: failure, 0: stopped or nothing played, 1: playing
	 */
	protected int playOrStop(Object source, int index) {
		// Uses category -1, so subclasses with a single list can identify rows by index alone.
		return playOrStop(source, -1, index);
	}

	/**
	 * Play or stop the source
	 * 
	 * @param source
	 * @param category
	 * @param index
	 * @return -1: failure, 0: stopped or nothing played, 1: playing
	 */
	protected int playOrStop(Object source, int category, int index) {
		// Returns -1 for a null source, a missing player or a source that createPlayableItem
		// cannot turn into an item; 0 after stopping; 1 after starting.
		if (source == null) {
			return -1;
		}
		PlayerService player = getPlayer();
		if (player == null) {
			return -1;
		}
		int result = 0;
		PlayState state = player.getPlayState();
		// Acts as a toggle: it stops only when the player's item is this row's item and it is
		// preparing or playing. A paused or finished item, or a different row, starts playback
		// again.
		if (isTheSamePlayableItem(player.getCurrentItem(), mCurPlayItem,
				category, index)
				&& (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
			player.stopPlayback();
			onPlayerStopped();
		} else {
			// Clearing the stream paths first keeps a late streamdata_end from an earlier item
			// from renaming its temp file over this item's cache.
			mAudioFilePath = null;
			mTempFilePath = null;
			String cacheFile = formatAudioCacheFileName(source);
			boolean isExisted = false;
			if (cacheFile != null) {
				isExisted = new File(cacheFile).exists();
			}
			mCurPlayIndex = index;
			mCurPlayCategory = category;
			// Cache hit: the file is played directly through a PlaceholderPlayableItem and no temp
			// file is involved.
			if (isExisted) {
				mCurPlayItem = new PlaceholderPlayableItem(cacheFile);
				FileCache.addFile(cacheFile);
				player.playItem(mCurPlayItem);
			} else {
				// Cache miss: for a cache path "x/a.mp3", the stream is written to "x/a.mp3.tmp",
				// and the streamdata_end broadcast later renames it back to "x/a.mp3".
				String tempFile = formatAudioTempFileName(cacheFile);
				mAudioFilePath = cacheFile;
				mTempFilePath = tempFile;
				// Any existing file at the temp path is deleted before the new stream starts
				// writing there.
				if (mTempFilePath != null) {
					File file = new File(mTempFilePath);
					if (file.exists()) {
						file.delete();
					}
				}
				mCurPlayItem = createPlayableItem(source, tempFile);
				// When no item can be built, any current playback is stopped so the UI does not
				// show this row as playing. mCurPlayIndex and mCurPlayCategory already hold the
				// new row.
				if (mCurPlayItem == null) {
					player.stopPlayback();
					onPlayerStopped();
					return -1;
				}
				// The temp path travels with the item as its description, in addition to the file
				// name given to createPlayableItem.
				mCurPlayItem.setDescription(mTempFilePath);
				player.playItem(mCurPlayItem);
				if (mCurPlayItem.isBuffering()) {
					onPlayerBufferStarted(source, category, index, mCurPlayItem);
				}
			}
			// Reached for both the cache and stream cases, so 1 means playback was requested, not
			// that it has started; onPlayerStarted comes later from the broadcasts.
			result = 1;
		}
		return result;
	}

	/**
	 * Stop player
	 */
	protected final void stopPlayer() {
		PlayerService player = getPlayer();
		if (player == null) {
			return;
		}
		// Stops only when the abstract comparison matches the stored row. Unlike stopPlayer2, it
		// uses the subclass's notion of sameness.
		if (isTheSamePlayableItem(player.getCurrentItem(), mCurPlayItem,
				mCurPlayCategory, mCurPlayIndex)) {
			player.stopPlayback();
		}
	}

	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		cancelReq();
	}

	private void cancelReq() {
		// Cancels the HttpEngine request started by addComment and forgets the handler, so a
		// second call does nothing.
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * Login
	 */
	protected final void login(final int bliType) {
	}

	/**
	 * Listener for binding a caller
	 */
	private final CallerBindListener mPhoneBindListener = new CallerBindListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onSuccess() {
			// Binding success continues the stored color-ring request; cancel and failure leave
			// mBLIType set.
			bindCallerSuccess();
		}

		@Override
		public void onFailed() {
		}

		public void onCallerChanged() {
		}
	};

	/**
	 * Bind caller before setting the color ring
	 */
	protected final void bindCallerAtSetColorring(int bliType) {
		// Records the pending command, then shows the SMS uplink dialog when the configuration
		// supports it for this SIM's subscriber id, and the caller dialog otherwise. Either dialog
		// reports to mPhoneBindListener. getConfigInfo is used without a null check.
		mBLIType = bliType;
		String imsi = PhoneInfoMgr.getInstance(mActivity).getSubscriberId();
		boolean isSupport = AppContext.getInstance().getConfigInfo()
				.isSupportSMSUpLink(imsi);
		if (isSupport) {
			SmsUpLinkDialog dlg = new SmsUpLinkDialog(mActivity, 4, null);
			dlg.setCallerBindListener(mPhoneBindListener);
			dlg.setTip(mActivity
					.getString(R.string.phone_login_changetype_normal_settip));
			dlg.show();
		} else {
			CallerDialog dlg = new CallerDialog(mActivity, 1, null);
			dlg.setCallerBindListener(mPhoneBindListener);
			dlg.show();
		}
	}

	/**
	 * Login with caller
	 */
	public final void loginWithCaller(int bliType, String caller) {
		// Same dialog choice as bindCallerAtSetColorring, but as a login with the caller number
		// filled in. Success goes to onPhoneLoginSuccess through mPhoneLoginStatusListener.
		mBLIType = bliType;
		String imsi = PhoneInfoMgr.getInstance(mActivity).getSubscriberId();
		boolean isSupport = AppContext.getInstance().getConfigInfo()
				.isSupportSMSUpLink(imsi);
		if (isSupport) {
			SmsUpLinkDialog dlg = new SmsUpLinkDialog(mActivity, 5,
					mPhoneLoginStatusListener);
			dlg.setTip(mActivity
					.getString(R.string.phone_login_changetype_normal_settip));
			dlg.setCaller(caller);
			dlg.show();
		} else {
			CallerDialog dlg = new CallerDialog(mActivity, 0,
					mPhoneLoginStatusListener);
			dlg.setCaller(caller);
			dlg.show();
		}
	}

	/**
	 * Login variant used by the set-color-ring paths. It prefills no caller, and success replays
	 * the stored request through onPhoneLoginSuccess.
	 */
	public final void loginWithCallerAtSetColorring(int bliType) {
		mBLIType = bliType;
		String imsi = PhoneInfoMgr.getInstance(mActivity).getSubscriberId();
		boolean isSupport = AppContext.getInstance().getConfigInfo()
				.isSupportSMSUpLink(imsi);
		if (isSupport) {
			SmsUpLinkDialog dlg = new SmsUpLinkDialog(mActivity, 5,
					mPhoneLoginStatusListener);
			dlg.setTip(mActivity
					.getString(R.string.phone_login_changetype_normal_settip));
			dlg.show();
		} else {
			CallerDialog dlg = new CallerDialog(mActivity, 0,
					mPhoneLoginStatusListener);
			dlg.show();
		}
	}

	protected void onPhoneLoginSuccess() {
		// Login counterpart of bindCallerSuccess, with the same steps. CMD_SET_NEW_DIY_COLORRING
		// restarts setDiyWorkColorRing, and CMD_SET_COLORRING resets mBLIType, re-reads prices for
		// the current operator and replays the stored request.
		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			setDiyWorkColorRing(mSetColorRingDym);
		} else if (mBLIType == CMD_SET_COLORRING) {
			mBLIType = -1;
			if (!mIsNormlCR) {
				StatisticsHelper.recordEvent(mActivity,
						"click_lvzuan_loginsuccess");
			}
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			if (null != config) {
				String caller = config.getCaller();
				if (null != caller && !"".equals(caller.trim())) {
					QueryTaskStatusResult.TaskItem item = CacheManager.getTaskItem(caller);
					if (null != item
							&& (item.openingDiyRing() || item.openingRing())) {
						toast(R.string.opening_diyring_tip,
								"BaseBLIFragment::6");
						return;
					}
				}
				if (mSetColoRingInfo != null) {
					mOperatorInfo = mSetColoRingInfo.getOperatorInfo(config
							.getOperator());
					mCRDeadLine = mSetColoRingInfo.getDeadLine(config
							.getOperator());
					mCRFee = mSetColoRingInfo.getFee(config.getOperator());
				} else if (mSetColorRingDym != null) {
					mOperatorInfo = mSetColorRingDym.getOperatorInfo(config
							.getOperator());
					mCRDeadLine = mSetColorRingDym.getDeadLine(config
							.getOperator());
					mCRFee = mSetColorRingDym.getFee(config.getOperator());
				} else if (mSetColorRingSuitRing != null) {
					mOperatorInfo = mSetColorRingSuitRing
							.getOperatorInfo(config.getOperator());
					mCRDeadLine = mSetColorRingSuitRing.getDeadLine(config
							.getOperator());
					mCRFee = mSetColorRingSuitRing.getFee(config.getOperator());
				}
				if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
					setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
							mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
							mSuitName, true, false);
				} else {
					setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
							mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
							true, false);
				}
			}
		}
	}

	private final LoginStatusListener mPhoneLoginStatusListener = new LoginStatusListener() {

		@Override
		public void onFailed(LoginResult result) {
			// Shows the server's return description when there is one, otherwise the generic
			// login-failed string.
			String desc = null;
			if (result != null) {
				desc = result.getReturnDesc();
			}
			if (desc != null) {
				toast(desc);
			} else {
				toast(R.string.login_failed);
			}
		}

		@Override
		public void onSuccess() {
			onPhoneLoginSuccess();
		}

		@Override
		public void onCancel() {
		}

		public void onSkip() {
		}
	};

	@Override
	public void onTimeout(RequestTimeout timeout, int requestCode) {
		// Timeout of a wait dialog, dispatched by request code. The contacts code cancels the
		// fetcher, 134 cancels the HttpEngine request in mReqHandler, and 229 and 234 cancel
		// Volley requests. Each of these codes toasts; any other code is ignored.
		switch (requestCode) {
		case GET_CONTACTS_DIALOGID:
			if (mContactsFetcherHelper != null) {
				mContactsFetcherHelper.cancel();
				mContactsFetcherHelper = null;
			}
			toast(R.string.getcontacts_failed);
			break;
		case 134:
			cancelReq();
			toast(R.string.network_timeout, "BaseBLIFragment::9");
			break;
		// RequestQueue.cancelAll matches requests whose tag equals the boxed code, so only
		// requests tagged with this Integer are cancelled.
		case 229:
		case 234:
			if (mRequestQueue != null) {
				mRequestQueue.cancelAll(Integer.valueOf(requestCode));
			}
			toast(R.string.network_timeout);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Same cancellation as onTimeout, but without toasts, because the user dismissed the
		// dialog. Non-timeout dialogs are ignored.
		if (dialog != null && dialog instanceof RequestTimeout) {
			RequestTimeout reqTimeoutDialog = (RequestTimeout) dialog;
			int reqCode = reqTimeoutDialog.getRequestCode();
			switch (reqCode) {
			case GET_CONTACTS_DIALOGID:
				if (mContactsFetcherHelper != null) {
					mContactsFetcherHelper.cancel();
					mContactsFetcherHelper = null;
				}
				break;
			case 134:
				cancelReq();
				break;
			case 229:
			case 234:
				if (mRequestQueue != null) {
					mRequestQueue.cancelAll(Integer.valueOf(reqCode));
				}
				break;
			default:
				break;
			}
		}
	}

	public void onGetContactsSuccess(WeiboFriends friends) {
	}

	/**
	 * Fetch the contacts of the phone
	 */
	public final void getContacts() {
		// Starts a fetch whose callback builds a phone-friends list, caches it and reports it on
		// the UI thread. A new fetcher replaces any earlier reference.
		mContactsFetcherHelper = new ContactsFetcher();
		mContactsFetcherHelper.fetch(mActivity, true,
				new ContactFetcherListener() {

					@Override
					public void onFetcherSingleNubContactsComplete(List list) {
						// An empty or null list skips building friends and only shows the
						// no-contacts toast. onGetContactsSuccess is not called in that case, and
						// mContactsFetcherHelper is not cleared.
						if (null != list && list.size() > 0) {
							final WeiboFriends friends = new WeiboFriends();
							Iterator iterator = list.iterator();
							while (iterator.hasNext()) {
								SingleNumContactInfo info = (SingleNumContactInfo) iterator
										.next();
								// Keeps only 11-digit numbers that do not start with 0. An
								// 11-digit number starting with 1 is kept; a 12-digit number or
								// one starting with 0 is dropped.
								if (!info.getPhoneNumber().startsWith("0")
										&& info.getPhoneNumber().length() == 11) {
									WeiboFriend friend = new WeiboFriend();
									friend.setAccount(info.getPhoneNumber());
									friend.setNickName(info.getContactName());
									friends.addFriends(friend);
								}
							}
							// Friends are cached under "list_type_phonefds" with account type "1"
							// only when at least one number passed the filter.
							if (friends.hasFdsList()) {
								friends.setAccType("1");
								CacheManager.saveFriends(friends,
										"list_type_phonefds");
							}
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissWaitDialog();
									if (null != friends
											&& friends.hasFdsList()) {
										// When ContactDataManager reports that loadContacts did
										// not load, the start-getcontacts-success toast is shown.
										// onGetContactsSuccess then receives the list, even when
										// it is empty after filtering.
										boolean loaded = ContactDataManager
												.getInstance().loadContacts(
														mActivity);
										if (!loaded) {
											toast(R.string.start_getcontacts_success,
													"BaseBLIFragment::11");
										}
									} else {
										toast(R.string.no_contacts,
												"BaseBLIFragment::12");
									}
									onGetContactsSuccess(friends);
									mContactsFetcherHelper = null;
								}
							});
						} else {
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissWaitDialog();
									toast(R.string.no_contacts,
											"BaseBLIFragment::10");
								}
							});
						}
						// Runs on the fetcher's callback thread after either branch is posted, so
						// contact data is updated whether or not any contacts were found.
						ContactDataManager.getInstance().updateContacts(
								mActivity, true);
					}

					@Override
					public void onFetcherContactsComplete(List list) {

					}
				});
		// Posted right after the fetch starts, on the UI thread.
		mActivity.runOnUiThread(new ContactsLoadRunnable(this));
	}

	protected void gotoRingDetailActivity(FriendsDymInfo info, int category,
			int index, boolean repostStatus, boolean requestComment,
			String fromType, String actId, String actName) {
		// Opens the detail screen for the dym's work, passing the source fields and the
		// comment-request flag. The result comes back to onActivityResult with
		// REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, which this class leaves to subclasses.
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", info.mWorkId);
		intent.putExtra("from_type", fromType);
		intent.putExtra("from_actid", actId);
		intent.putExtra("from_actname", actName);
		if (requestComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayState state = getPlayer().getPlayState();
		PlayableItem item = getPlayer().getCurrentItem();
		// is_play is added only when this row is the stored row and the player is PLAYING this
		// fragment's own item instance.
		if (mCurPlayCategory == category && mCurPlayIndex == index
				&& state == PlayState.PLAYING && item == mCurPlayItem) {
			intent.putExtra("is_play", true);
		}
		startActivityForResult(intent,
				REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in,
				R.anim.push_right_out);
	}

	protected void gotoRingDetailActivity(RingResItem info, int category,
			int index, boolean requestComment, String fromType,
			String actId, String actName) {
		// Unlike the other two overloads, a missing activity or item returns early, and is_play
		// also requires a non-null player item.
		if (null == mActivity || null == info) {
			return;
		}
		String workId = info.getId();
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", workId);
		intent.putExtra("from_type", fromType);
		intent.putExtra("from_actid", actId);
		intent.putExtra("from_actname", actName);
		if (requestComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayState state = getPlayer().getPlayState();
		PlayableItem item = getPlayer().getCurrentItem();
		if (mCurPlayCategory == category && mCurPlayIndex == index
				&& state == PlayState.PLAYING && item != null
				&& item == mCurPlayItem) {
			intent.putExtra("is_play", true);
		}
		startActivityForResult(intent,
				REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in,
				R.anim.push_right_out);
	}

	protected void gotoRingDetailActivity(String workId, String praiseNum,
			boolean requestComment, String fromType, String actId,
			String actName, int category, int index) {
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", workId);
		intent.putExtra("from_type", fromType);
		intent.putExtra("from_actid", actId);
		intent.putExtra("from_actname", actName);
		if (requestComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayState state = getPlayer().getPlayState();
		PlayableItem item = getPlayer().getCurrentItem();
		if (mCurPlayCategory == category && mCurPlayIndex == index
				&& state == PlayState.PLAYING && item == mCurPlayItem) {
			intent.putExtra("is_play", true);
		}
		startActivityForResult(intent,
				REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in,
				R.anim.push_right_out);

	}

	protected void handleOtherCommand(int requestCode) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Only successful results are handled; a cancelled login leaves mBLIType set.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				// The command is copied and reset before dispatch, so a replayed call that stores
				// a new mBLIType keeps it. If the user is still not logged in, the command is
				// dropped.
				int bliTypeTmp = mBLIType;
				mBLIType = -1;
				AppContext appContext = AppContext.getInstance();
				if (appContext.getConfigInfo().isLogin()) {
					if (bliTypeTmp == CMD_SET_LOCAL_RING) {
						setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl,
								false);
					} else if (bliTypeTmp == CMD_ADD_COMMENT) {
						addComment(mDymId, mCommentWorkId, mDymType,
								mComentContent);
					} else {
						handleOtherCommand(bliTypeTmp);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onOrderRingtoneSuccess(final BaseResult result,
			final int type) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				// TYPE_SHARE requires the result to be a ShareResult, because its effect-time
				// fields go into the dialog. Share and order also set the application's refresh
				// flag; notice only shows a toast.
				if (type == BusinessConfig.TYPE_SHARE) {
					MyApplication.getInstance().setNeedRefresh(true);
					EffectTipDialog effectTipDialog = new EffectTipDialog(
							mActivity, result.getReturnDesc(),
							((ShareResult) result).mEffecttimetips,
							((ShareResult) result).mEffecttime);
					effectTipDialog.show();
				} else if (type == BusinessConfig.TYPE_ORDER) {
					MyApplication.getInstance().setNeedRefresh(true);
					toast(result.getReturnDesc());
				} else if (type == BusinessConfig.TYPE_NOTICE) {
					toast(result.getReturnDesc());
				}
			}
		});
	}

	@Override
	public void onRingTipError(final String desc) {
		mHandler.postEvent(new RingTipErrorTask(this,desc));
	}

	/**
	 * Holds the fragment weakly, so a posted tip does not keep a destroyed fragment alive; when
	 * the fragment is gone, run does nothing.
	 */
	private static class RingTipErrorTask implements Runnable{
		private String desc;
		private WeakReference<BaseBLIVFragment> fragment;
		public RingTipErrorTask(BaseBLIVFragment fragment,String desc){
			this.fragment=new WeakReference<BaseBLIVFragment>(fragment);
			this.desc=desc;
		}
		@Override
		public void run() {
			BaseBLIVFragment f= fragment.get();
			if(f==null)return;
			CommonTipDialog dialog = new CommonTipDialog(f.mActivity, false,
					desc);
			dialog.setTitle(R.string.noop_ringtip_title);
			String btntext = "前往试听";
			dialog.setButton(btntext, new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				}
			});
			dialog.show();
		}
	}

	/**
	 * Weakly held for the same reason as RingTipErrorTask. It starts caller binding for a plain
	 * color ring.
	 */
	private static class NoCallerTask implements Runnable{
		private WeakReference<BaseBLIVFragment> fragment;
		public NoCallerTask(BaseBLIVFragment fragment){
			this.fragment=new WeakReference<BaseBLIVFragment>(fragment);
		}
		@Override
		public void run() {
			BaseBLIVFragment f= fragment.get();
			if(f==null)return;
			f.bindCallerAtSetColorring(CMD_SET_COLORRING);
		}
	}

	/**
	 * Cache file of the dym, preferring an existing audio cache over aac
	 */
	protected static final String formatPlayCacheFileByDym(FriendsDymInfo info) {
		// Chooses the cache path of the dym's audio. It returns null when both URLs are empty and
		// the audio cache path when there is no aac URL. Otherwise it returns the aac cache path,
		// unless the aac file is missing and the audio file exists. Example: aac not cached but
		// audio cached gives the audio path.
		String audioUrl = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		if (StringUtils.isEmpty(aacUrl)) {
			if (StringUtils.isEmpty(audioUrl)) {
				return null;
			}
			return DownloadPathHelper.getInstance().getFilePath(audioUrl);
		}
		String path = DownloadPathHelper.getInstance().getFilePath(aacUrl);
		String audioPath = DownloadPathHelper.getInstance().getFilePath(audioUrl);
		if (!new File(path).exists()) {
			if (new File(audioPath).exists()) {
				path = audioPath;
			} else {
				path = DownloadPathHelper.getInstance().getFilePath(aacUrl);
			}
		}
		return path;
	}

	protected static final String formatPlayCacheFileByRingItem(RingResItem item) {
		// Same choice as the dym version, except that an empty aac URL always goes to the audio
		// URL's path, even when that URL is empty too.
		String audioUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (StringUtils.isEmpty(aacUrl)) {
			return DownloadPathHelper.getInstance().getFilePath(audioUrl);
		}
		String path = DownloadPathHelper.getInstance().getFilePath(aacUrl);
		String audioPath = DownloadPathHelper.getInstance().getFilePath(audioUrl);
		if (!new File(path).exists()) {
			if (new File(audioPath).exists()) {
				path = audioPath;
			} else {
				path = DownloadPathHelper.getInstance().getFilePath(aacUrl);
			}
		}
		return path;
	}

	protected static final String formatPlayCacheFileBySuitRing(SuitRing ring) {
		String audioUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		if (StringUtils.isEmpty(aacUrl)) {
			return DownloadPathHelper.getInstance().getFilePath(audioUrl);
		}
		String path = DownloadPathHelper.getInstance().getFilePath(aacUrl);
		String audioPath = DownloadPathHelper.getInstance().getFilePath(audioUrl);
		if (!new File(path).exists()) {
			if (new File(audioPath).exists()) {
				path = audioPath;
			} else {
				path = DownloadPathHelper.getInstance().getFilePath(aacUrl);
			}
		}
		return path;
	}

	/**
	 * Url to download, aac unless only the audio file exists
	 * 
	 * @param info
	 * @return
	 */
	protected final String getDownloadUrl(FriendsDymInfo info) {
		// Returns the audio URL only when an aac URL exists, the aac file is not in the cache or
		// ring directory, and the audio file is in one of them. In every other case with an aac
		// URL, it returns the aac URL. Example: only the mp3 was saved earlier, so the mp3 URL is
		// returned.
		if (info == null) {
			return null;
		}
		String url = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		if (!StringUtils.isEmpty(aacUrl)) {
			String audioRingPath = getRingPath(info, url);
			String aacRingPath = getRingPath(info, aacUrl);
			String path1 = DownloadPathHelper.getInstance()
					.getFilePath(aacUrl);
			String path2 = DownloadPathHelper.getInstance()
					.getFilePath(url);
			// Each format is looked up both under the download cache name and under the named ring
			// file that getRingPath builds.
			if (new File(path1).exists() || new File(aacRingPath).exists()) {
				url = aacUrl;
			} else if (!new File(path2).exists() && !new File(audioRingPath).exists()) {
				url = aacUrl;
			}
		}
		return url;
	}

	protected final String getDownloadUrl(RingResItem item) {
		if (item == null) {
			return null;
		}
		String url = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (!StringUtils.isEmpty(aacUrl)) {
			String audioRingPath = getRingPath(item, url);
			String aacRingPath = getRingPath(item, aacUrl);
			String path1 = DownloadPathHelper.getInstance()
					.getFilePath(aacUrl);
			String path2 = DownloadPathHelper.getInstance()
					.getFilePath(url);
			if (new File(path1).exists() || new File(aacRingPath).exists()) {
				url = aacUrl;
			} else if (!new File(path2).exists() && !new File(audioRingPath).exists()) {
				url = aacUrl;
			}
		}
		return url;
	}

	protected final String getDownloadUrl(SuitRing ring) {
		if (ring == null) {
			return null;
		}
		String url = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		if (!StringUtils.isEmpty(aacUrl)) {
			String audioRingPath = getRingPath(ring.mResName, url);
			String aacRingPath = getRingPath(ring.mResName, aacUrl);
			String path1 = DownloadPathHelper.getInstance()
					.getFilePath(aacUrl);
			String path2 = DownloadPathHelper.getInstance()
					.getFilePath(url);
			if (new File(path1).exists() || new File(aacRingPath).exists()) {
				url = aacUrl;
			} else if (!new File(path2).exists() && !new File(audioRingPath).exists()) {
				url = aacUrl;
			}
		}
		return url;
	}

	/**
	 * PlayableItem
	 */
	protected final PlayableItem createPlayableItemByDym(
			FriendsDymInfo dymInfo, String description) {
		// Prefers local files over streams. Without an aac URL, it plays the named audio file if
		// it exists, otherwise streams the audio URL, and returns null when both URLs are empty.
		// With an aac URL, it plays the named audio file first, then the named aac file, and
		// otherwise streams the aac URL.
		String audio = dymInfo.getAudioUrl();
		String aac = dymInfo.getAACUrl();
		if (StringUtils.isEmpty(aac)) {
			if (StringUtils.isEmpty(audio)) {
				return null;
			}
			String fileName = getRingPath(dymInfo, audio);
			final PlayableItemBase item;
			if (fileName != null && new File(fileName).exists()) {
				item = new PlaceholderPlayableItem(fileName);
			} else {
				String playUrl = PlayUrlHelper.getPlayUrl(mActivity, audio);
				UrlPlayableItem urlItem = new UrlPlayableItem(playUrl, null);
				urlItem.setDescription(description);
				item = urlItem;
			}
			return item;
		} else {
			final PlayableItemBase item;

			// The saved audio file is checked only when the audio URL is a valid URL, because its
			// file name is derived from that URL.
			if (StringUtils.isValidUrl(audio)) {
				String audioPath = getRingPath(dymInfo, audio);
				if (audioPath != null && new File(audioPath).exists()) {
					item = new PlaceholderPlayableItem(audioPath);
					return item;
				}
			}
			String aacPath = getRingPath(dymInfo, aac);
			if (aacPath != null && new File(aacPath).exists()) {
				item = new PlaceholderPlayableItem(aacPath);
			} else {
				String playUrl = PlayUrlHelper.getPlayUrl(mActivity, aac);
				UrlPlayableItem urlItem = new UrlPlayableItem(playUrl, null);
				urlItem.setDescription(description);
				// Only aac streams set stream type 4; audio streams keep the default type.
				urlItem.setStreamType(4);
				item = urlItem;
			}
			return item;
		}
	}

	protected final PlayableItem createPlayableItemByRingItem(
			RingResItem ring, String description) {
		String audio = ring.getAudioUrl();
		String aac = ring.getAACUrl();
		if (StringUtils.isEmpty(aac)) {
			if (StringUtils.isEmpty(audio)) {
				return null;
			}
			String fileName = getRingPath(ring, audio);
			final PlayableItemBase item;
			if (fileName != null && new File(fileName).exists()) {
				item = new PlaceholderPlayableItem(fileName);
			} else {
				String playUrl = PlayUrlHelper.getPlayUrl(mActivity, audio);
				UrlPlayableItem urlItem = new UrlPlayableItem(playUrl, null);
				urlItem.setDescription(description);
				item = urlItem;
			}
			return item;
		} else {
			final PlayableItemBase item;

			if (StringUtils.isValidUrl(audio)) {
				String audioPath = getRingPath(ring, audio);
				if (audioPath != null && new File(audioPath).exists()) {
					item = new PlaceholderPlayableItem(audioPath);
					return item;
				}
			}

			String aacPath = getRingPath(ring, aac);
			if (aacPath != null && new File(aacPath).exists()) {
				item = new PlaceholderPlayableItem(aacPath);
			} else {
				String playUrl = PlayUrlHelper.getPlayUrl(mActivity, aac);
				UrlPlayableItem urlItem = new UrlPlayableItem(playUrl, null);
				urlItem.setDescription(description);
				urlItem.setStreamType(4);
				item = urlItem;
			}
			return item;
		}
	}

	protected final PlayableItem createPlayableItemBySuitRing(
			SuitRing ring, String description) {
		String audio = ring.getAudioUrl();
		String aac = ring.getAACUrl();
		if (StringUtils.isEmpty(aac)) {
			if (StringUtils.isEmpty(audio)) {
				return null;
			}
			String fileName = getRingPath(ring.mResName, audio);
			final PlayableItemBase item;
			if (fileName != null && new File(fileName).exists()) {
				item = new PlaceholderPlayableItem(fileName);
			} else {
				String playUrl = PlayUrlHelper.getPlayUrl(mActivity, audio);
				UrlPlayableItem urlItem = new UrlPlayableItem(playUrl, null);
				urlItem.setDescription(description);
				item = urlItem;
			}
			return item;
		} else {
			final PlayableItemBase item;

			if (StringUtils.isValidUrl(audio)) {
				String audioPath = getRingPath(ring.mResName, audio);
				if (audioPath != null && new File(audioPath).exists()) {
					item = new PlaceholderPlayableItem(audioPath);
					return item;
				}
			}

			String aacPath = getRingPath(ring.mResName, aac);
			if (aacPath != null && new File(aacPath).exists()) {
				item = new PlaceholderPlayableItem(aacPath);
			} else {
				String playUrl = PlayUrlHelper.getPlayUrl(mActivity, aac);
				UrlPlayableItem urlItem = new UrlPlayableItem(playUrl, null);
				urlItem.setDescription(description);
				urlItem.setStreamType(4);
				item = urlItem;
			}
			return item;
		}
	}

	/**
	 * getRingTitle
	 */
	protected final String getRingTitle(FriendsDymInfo info,
			String audioUrl) {
		// The dym's author nickname takes the place of the singer used for list rings and suit
		// rings.
		return BaseBLIViewEntity.getRingTitle(info.getTitle(),
				info.mAuthor.formatNickName(), audioUrl);
	}

	protected final String getRingTitle(RingResItem info, String audioUrl) {
		return BaseBLIViewEntity.getRingTitle(info.getTitle(), info.mSinger,
				audioUrl);
	}

	protected final String getRingTitle(SuitRing ring, String audioUrl) {
		return BaseBLIViewEntity.getRingTitle(ring.mResName, ring.mSingerName,
				audioUrl);
	}

	protected final String getRingPath(FriendsDymInfo info,
			String audioUrl) {
		// Null when no title can be built; otherwise the title is appended to the download root
		// directory.
		String title = getRingTitle(info, audioUrl);
		return (title == null ? null : DownloadPathHelper.getInstance()
				.getRootDir() + title);
	}

	protected final String getRingPath(RingResItem info, String audioUrl) {
		String title = getRingTitle(info, audioUrl);
		return (title == null ? null : DownloadPathHelper.getInstance()
				.getRootDir() + title);
	}

	public static final String getRingPath(String resName, String audioUrl) {
		String possibleTitle = null;
		// Builds "<name>_<app name>_<suffix>" under the download root, with '*' in the name
		// replaced by 'x'. Example: the name "a*b" gives "axb_" + app name + "_" + the URL suffix.
		// It returns null when either argument is null.
		if (resName != null && audioUrl != null) {
			String suffix = UrlUtils.getSuffix(audioUrl);
			possibleTitle = resName.replaceAll("[*]", "x")
					+ "_"
					+ MyApplication.getInstance().getString(R.string.app_name)
					+ "_" + suffix;
			return DownloadPathHelper.getInstance().getRootDir()
					+ possibleTitle;
		}
		return null;
	}

	/**
	 * Handle the queried ring status of the user
	 * 
	 * @param result
	 */
	final void onQueryRingstatusComplte(QueryUserRingStatusResultV5 result) {
		// Reached when the Volley status query succeeds. It stores both ring statuses in the
		// account, then saves the work if the user now has both services. Otherwise it closes the
		// wait dialog and starts RingTaskHelper for the missing services, passing the stored dym's
		// name.
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config != null) {
			AccountInfo info = config.getAccountInfo();
			info.setUserDIYRingStatus2(result.mDiyRingStatus, true, mActivity);
			info.setUserRingStatus2(result.mCRingStatus, true);
			if (info.isDiyRingUser2() && info.isRingUser2()) {
				saveWork(mSetColorRingDym);
			} else {
				dismissWaitDialog();
				// Type 3 when both statuses are missing, 1 when only the ring status is missing,
				// and 2 when only the DIY status is missing.
				int type = -1;
				if (!info.isDiyRingUser2() && !info.isRingUser2()) {
					type = 3;
				} else if (!info.isRingUser2()) {
					type = 1;
				} else if (!info.isDiyRingUser2()) {
					type = 2;
				}
				if (type != -1) {
					RingTaskHelper.start(mActivity, type, null, null,
							mSetColorRingDym.mName, null, true, this, this);
				}
			}
		}
	}

	/**
	 * Reached when the save-work request succeeds. A null or failed result shows a toast.
	 * Otherwise the effect dialog names the work in mSetColorRingDym, which must still be set at
	 * this point.
	 */
	final void onSetColorRingComplte(SaveWorkResult result) {
		if (null == result) {
			toast("彩铃设置提交失败,请稍后再试");
			return;
		}
		if (result.requestFailed()) {
			toast("彩铃设置失败,请稍后再试");
			return;
		}
		final EffectTipDialog effectdialog = new EffectTipDialog(mActivity,
				"正在为你设置彩铃", "正在为你设置彩铃《" + mSetColorRingDym.mName + "》,预计4小时后生效",
				"4小时");
		effectdialog.show();
	}

	/**
	 * Each fragment instance creates its own queue when it is constructed and releases it in
	 * onDestroy; subclasses send on it too, so that onTimeout and onCancel reach their requests.
	 */
	protected RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication
			.getInstance());
	/**
	 * Shared by the save-work and ring-status Volley requests. It always dismisses the wait
	 * dialog, treats a cancelled or null reply as a network error, dispatches a successful reply
	 * by request code, ignores other codes, and shows the server's description on failure.
	 */
	private ProtocolRequestListener mVolleyRequestListener = new ProtocolRequestListener() {

		@Override
		public void onVolleyResponse(BaseResult result, int requestCode,
				boolean cancel) {
			dismissWaitDialog();
			if (cancel || null == result) {
				toast(R.string.network_exception_retry_later);
				return;
			}
			if (null != result) {
				if (result.requestSuccess()) {
					switch (requestCode) {
					case 229:
						dismissWaitDialog();
						onSetColorRingComplte((SaveWorkResult) result);
						break;

					case 234:
						onQueryRingstatusComplte((QueryUserRingStatusResultV5) result);
						break;
					}
				} else {
					toast(result.getReturnDesc());
				}
			}
		}
	};

	final void setColorRing(String workid, String worktype, String name,
			boolean isUnCheck, boolean isNormalCR, String fee,
			String deadLine, String operator, boolean showtip, boolean trackClick) {
		// Stores every argument in the replay fields before any check, so login or binding can
		// resume the call later. It then requires login, then a bound caller, and only then
		// registers with BusinessConfig and submits.
		mBLIType = -1;
		mWorkId = workid;
		mWorkType = worktype;
		mName = name;
		mIsUnCheck = isUnCheck;
		mIsNormlCR = isNormalCR;
		mCRFee = fee;
		mCRDeadLine = deadLine;
		mOperatorInfo = operator;
		if (trackClick) {
			if (mIsNormlCR) {
				StatisticsHelper.recordEvent(mActivity,
						"click_optring_setcolorring");
			} else {
				StatisticsHelper.recordEvent(mActivity,
						"click_lvzuan_setcolorring");
			}
		}
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// With no config or no login, the login dialog stores CMD_SET_COLORRING, and
		// onPhoneLoginSuccess later replays from the fields set above.
		if (config == null || config.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_COLORRING);
			return;
		}
		// A logged-in user without a caller number must bind one first; bindCallerSuccess replays
		// afterwards.
		if (!config.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			BusinessConfig businessConfig = BusinessManager.getInstance()
					.getBusinessConfig();
			businessConfig.addRingSetListener(this);
			businessConfig.addBusinessListener(this);
			if (mIsNormlCR) {// 如果是运营的彩铃
				// Operator color rings are refused unless the stored operator field has info for
				// the configured operator.
				if (!RingResItem.hasCRInfoAtOperator(mResOperatorInfo,
						config.getOperator())) {
					toast(R.string.cannot_set_colorring_tip);
					notifySetColorRingAdapter();
					return;
				}
				SetOperatorColorRingProtocol operatorColorring = new SetOperatorColorRingProtocol(
						config.getUserId(), workid, MyApplication
								.getInstance().getPhoneDeviceId());
				businessConfig.setColorRing(mActivity, operatorColorring,
						mName, mOperatorInfo, mCRFee, mCRDeadLine,
						null, showtip);
			} else {
				SetColorRingProtocol colorring = new SetColorRingProtocol(
						config.getUserId(), workid, worktype, name, null,
						isUnCheck, mActivity
								.getString(R.string.support_free_use),
						MyApplication.getInstance().getPhoneDeviceId());
				// Asks the server to open the needed service when the user lacks the DIY status,
				// lacks the ring status, or the area cannot set ringtones.
				if (!config.isDiyRingUser2() || !config.isRingUser2()
						|| !config.isRingtoneSetable()) {
					colorring.setNeedOpen(true);
				}
				businessConfig.setColorRing(mActivity, colorring, mName,
						mIsUnCheck, null, showtip);
			}
		}
	}

	final void setColorRingWithDlg(String workid, String worktype,
			String name, boolean isUnCheck, boolean isNormalCR, String fee,
			String deadLine, String operator, String suitName,
			boolean showTipDlg, boolean trackClick) {
		mBLIType = -1;
		mWorkId = workid;
		mWorkType = worktype;
		mName = name;
		mSuitName = suitName;
		mIsUnCheck = isUnCheck;
		mIsNormlCR = isNormalCR;
		mCRFee = fee;
		mCRDeadLine = deadLine;
		mOperatorInfo = operator;
		if (trackClick) {
			if (mIsNormlCR) {
				StatisticsHelper.recordEvent(mActivity,
						"click_optring_setcolorring");
			} else {
				StatisticsHelper.recordEvent(mActivity,
						"click_lvzuan_setcolorring");
			}
		}
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config == null || config.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_COLORRING);
			return;
		}
		if (!config.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			BusinessConfig businessConfig = BusinessManager.getInstance()
					.getBusinessConfig();
			businessConfig.addRingSetListener(this);
			businessConfig.addBusinessListener(this);
			if (mIsNormlCR) {// 如果是运营的彩铃
				if (!RingResItem.hasCRInfoAtOperator(mResOperatorInfo,
						config.getOperator())) {
					toast(R.string.cannot_set_colorring_tip);
					notifySetColorRingAdapter();
					return;
				}
				SetOperatorColorRingProtocol operatorColorring = new SetOperatorColorRingProtocol(
						config.getUserId(), workid, MyApplication
								.getInstance().getPhoneDeviceId());
				// Unlike setColorRing, this shows a wait dialog unless one is already showing, and
				// hands it to BusinessConfig before submitting, passing the suit name. The
				// operator path always asks for the tip.
				if (mWaitDialog == null || !mWaitDialog.isShowing()) {
					showWaitDialog(true, -1, -10000);
				}
				businessConfig.setWaitDialog(mWaitDialog);
				businessConfig.setColorRing(mActivity, operatorColorring,
						mName, mOperatorInfo, mCRFee, mCRDeadLine,
						suitName, true);
			} else {
				if (mWaitDialog == null || !mWaitDialog.isShowing()) {
					showWaitDialog(true, -1, -10000);
				}
				businessConfig.setWaitDialog(mWaitDialog);
				SetColorRingProtocol colorring = new SetColorRingProtocol(
						config.getUserId(), workid, worktype, name, null,
						isUnCheck, mActivity
								.getString(R.string.support_free_use),
						MyApplication.getInstance().getPhoneDeviceId());
				if (!config.isDiyRingUser2() || !config.isRingUser2()
						|| !config.isRingtoneSetable()) {
					colorring.setNeedOpen(true);
				}
				businessConfig.setColorRing(mActivity, colorring, mName,
						mIsUnCheck, suitName, showTipDlg);
			}
		}
	}

	protected void setDiyWorkColorRing(
			FriendsDymInfo info) {
		// Sets a DIY work. It refuses while a ring-opening task is running, requires login and a
		// caller, and checks that the area supports it. It then saves at once when the account
		// already has both services, and otherwise queries the services first.
		if (info == null) {
			return;
		}
		mSetColorRingDym = info;
		mSetColoRingInfo = null;
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (null != config) {
			String caller = config.getCaller();
			if (null != caller && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem item = CacheManager.getTaskItem(caller);
				if (null != item
						&& (item.openingDiyRing() || item.openingRing())) {
					toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
					return;
				}
			}
		}

		// Only cool-ring resources record the click event here.
		if (info.isCoolRingRes()) {
			StatisticsHelper.recordEvent(mActivity,
					"click_lvzuan_setcolorring");
		}

		// A missing config counts as not logged in, so the method goes to the login dialog with
		// CMD_SET_NEW_DIY_COLORRING.
		if (config != null && !config.isNotLogin()) {
			if (!config.hasCaller()) {
				bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
			} else if (cheackSetColorRingAbleWithHint()) {
				AccountInfo accountInfo = config.getAccountInfo();
				if (accountInfo != null && accountInfo.isDiyRingUser2()
						&& accountInfo.isRingUser2()) {
					saveWork(mSetColorRingDym);
				} else {
					// Queries with type "3" on the Volley queue; the reply reaches
					// onQueryRingstatusComplte through mVolleyRequestListener.
					QueryUserRingStatusProtocol statusProtocol = new QueryUserRingStatusProtocol(
							config.getCaller(), "3");
					mRequestQueue.add(ProtocolRequestFactory.create(
							statusProtocol, mVolleyRequestListener));
					showWaitDialog(true, 0, statusProtocol.getWaitMessageId());
				}
			}
		} else {
			loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
		}
	}

	/**
	 * Save the diy work as color ring
	 * 
	 * @param info
	 */
	private void saveWork(FriendsDymInfo info) {
		// Sends the work's audio URL, name and work id as a save-work request on the Volley queue,
		// and the Volley listener handles the reply. info must be non-null.
		SaveWorkProtocol protocol = new SaveWorkProtocol(info.getAudioUrl(),
				info.mName, "2", "2");
		protocol.setParams("", "", "", info.mWorkId);
		mRequestQueue.add(ProtocolRequestFactory.create(protocol,
				mVolleyRequestListener));
		// An existing wait dialog is reused with its progress reset to 0 instead of creating a new
		// one.
		if (mWaitDialog != null) {
			mWaitDialog.setProgress(0);
			mWaitDialog.show();
		} else {
			showWaitDialog(true, 0, protocol.getWaitMessageId());
		}
	}

	/**
	 * Whether the color ring can be set here, toasts a hint if not
	 */
	private boolean cheackSetColorRingAbleWithHint() {
		// False without config, with no hint; each failing area check shows the same not-supported
		// toast.
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		boolean settable = false;
		if (config != null) {
			if (!config.isRingtoneSetable()) {
				toast("很抱歉，你所在的地市暂不支持");
			} else if (!config.isCanOpenDiyRing()) {
				toast("很抱歉，你所在的地市暂不支持");
			} else {
				settable = true;
			}
		}
		return settable;
	}

	/**
	 * listview滚屏定位到底部添加圈圈
	 */
	protected final void addLoadingLayout() {
		if (mGetMoreView != null) {
			mGetMoreView.setVisibility(View.VISIBLE);
		}
	}

	protected final void addLoadingLayout2() {
		if (mGetMoreView2 != null) {
			mGetMoreView2.setVisibility(View.VISIBLE);
		}
	}

	protected final void removeLoadingLayout() {
		if (mGetMoreView != null) {
			mGetMoreView.setVisibility(View.GONE);
		}
	}

	protected final void removeLoadingLayout2() {
		if (mGetMoreView2 != null) {
			mGetMoreView2.setVisibility(View.GONE);
		}
	}

	protected final void initLoadingLayout(ListView listView,
			ExecuteCallback callback) {
		// The footer is inflated hidden and the callback goes to FooterScrollListener.
		// setOnScrollListener replaces any earlier listener, so using both init methods on one
		// list keeps only the second.
		mGetMoreView = LayoutInflater.from(mActivity).inflate(
				R.layout.getmore_progressbar, null);
		mGetMoreView.setVisibility(View.GONE);
		listView.addFooterView(mGetMoreView);
		listView.setOnScrollListener(new FooterScrollListener(callback));
	}

	protected final void initLoadingLayout2(ListView listView,
			ExecuteCallback callback) {
		mGetMoreView2 = LayoutInflater.from(mActivity).inflate(
				R.layout.getmore_progressbar, null);
		mGetMoreView2.setVisibility(View.GONE);
		listView.addFooterView(mGetMoreView2);
		listView.setOnScrollListener(new FooterScrollListener(callback));
	}

	/**
	 * Add comment
	 */
	protected void addComment(String dymId, String workId, String dymType,
			String comment) {
		// Without login, the comment is stored and login is called with CMD_ADD_COMMENT.
		// onActivityResult then resends it from the stored fields after a successful login.
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (null == config || config.isNotLogin()) {
			mDymId = dymId;
			mCommentWorkId = workId;
			mDymType = dymType;
			mComentContent = comment;
			login(CMD_ADD_COMMENT);
			return;
		}
		String userId = config.getUserId();
		AddCommentProtocol protocol = new AddCommentProtocol(userId, dymId,
				workId, dymType, comment);
		// The handler is kept so that cancelReq, run by cancelAllRequest or the 134 timeout and
		// cancel branches, can abort this request.
		mReqHandler = HttpEngine.send(protocol, mReqListener, protocol.getRequestTag(), mActivity);
		showWaitDialog(true, 0, protocol.getWaitMessageId());
	}

	protected void onAddCommentOK() {
	}

	/**
	 * Stop the player if it plays the current item
	 */
	protected void stopPlayer2() {
		// Stops only if the player still holds this fragment's own item instance; with nothing
		// played, it returns at once.
		if (mCurPlayItem == null) {
			return;
		}
		PlayerService player = getPlayer();
		if (player == null) {
			return;
		}
		if (player.getCurrentItem() == mCurPlayItem) {
			player.stopPlayback();
		}
	}

	/**
	 * Clear the play notification if it shows the current item
	 */
	public void setPlayNotifiExitSecPgFlag() {
		// Clears the notification only when it shows this fragment's item, then forgets the item
		// so later checks no longer match.
		PlayNotificationItem notific = PlayNotificationManager.getInstance()
				.getCurrentItem();
		if (null != notific && notific.isSameItem(mCurNotificationRingItem)) {
			PlayNotificationManager.getInstance().clear();
			mCurNotificationRingItem = null;
		}
	}

	/**
	 * After downloaded will invoke this function
	 */
	public void toastAfterDownloadComplete() {
		// The download-complete text is filled with the download root directory and the title of
		// the local-ring page.
		String message = String
				.format(mActivity
						.getString(R.string.download_complete_tips),
						DownloadPathHelper.getInstance().getRootDir(),
						mActivity.getString(R.string.mypage_local_ring));
		toast(message);
	}

	public void uninitPlayNotification() {
		PlayNotificationItem notific = PlayNotificationManager.getInstance()
				.getCurrentItem();
		// Cancels the notification only when it shows this fragment's item;
		// mCurNotificationRingItem stays set.
		if (null != notific && notific.isSameItem(mCurNotificationRingItem)) {
			PlayNotificationManager.cancel();
		}
	}

}
