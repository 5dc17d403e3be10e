/*
 * Drives the "mine" tab: it shows the phone number's color ring, fetched from the server, along
 * with the device's default ringtone, alarm and SMS sound. Each can be previewed or changed, and
 * the tab also offers stored and downloaded rings, contact rings, feedback, cache cleaning, update
 * checks, logout and a VIP entry. Local sounds are read on a background task that posts
 * LOAD_INFO_FINISH to mHandler. handleMessage then fills the labels and refreshes login state,
 * which may start a Volley color-ring query whose result returns through onVolleyResponse or
 * onHttpRequestCompleted. Preview clicks record a wanted play type and pass the negated view id as
 * the play index to the base fragment's playOrStop, and the player callbacks turn that index back
 * into a view id to swap icons and marquees. Login and binding flows resume through
 * onPhoneLoginSuccess and bindCallerSuccess, where mBLIType selects the pending action.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.DialogClickListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequestFactory;
import com.iflytek.http.protocol.ProtocolRequestListener;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryCurColorRingRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.helper.AudioUrlHelper;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.SearchEventAnalyser;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.upgrade.UpdateListener;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.Logger;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StatisticsHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.SystemRingHelper;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.File;
import java.io.IOException;

/**
 * Listens both as HttpRequestListener and as ProtocolRequestListener, so a color-ring result can
 * arrive as type 108 in onHttpRequestCompleted or as tag 221 in onVolleyResponse. Both routes end
 * in onQueryDefaultColorRingResult.
 */
public class MineTabFragment extends BaseBLIVFragment implements View.OnClickListener, HttpRequestListener,
        ProtocolRequestListener {
    /**
     * Handled in handleMessage with the same label refresh as onQueryRingsOK but without the login
     * refresh that follows LOAD_INFO_FINISH.
     */
    private static final int REFRESH_INFO_FINISH = 100003;
    /**
     * Play-type codes held in mWantPlayType and mCurPlayType. They differ from the mSetType codes
     * sent to SelectRingActivity (0 color ring, 1 default ring, 2 alarm, 3 SMS), so the two sets
     * must not be mixed.
     */
    private static final int PLAY_TYPE_COLORRING = 0;
    private static final int PLAY_TYPE_ALARM = 1;
    private static final int PLAY_TYPE_SMS = 2;
    private static final int PLAY_TYPE_DEFAULT_RING = 4;
    public static final int CMD_LOGIN_GET_USERINFO1 = 504;
    /**
     * Sent by mLoadingRingsTask once the three system sounds are read; its handler fills the local
     * rows and then refreshes the user state.
     */
    private static final int LOAD_INFO_FINISH = 100001;
    private TextView mSetColorRing;
    private TextView mSetAlarm;
    private TextView mSetSms;
    private TextView mSetDefaultRing;
    private PlayButton mPlayColorRing;
    private PlayButton mPlayAlarm;
    private PlayButton mPlaySms;
    private PlayButton mPlayRingTone;
    private TextView mCallerTv;

    private RelativeLayout mCRingLayout;
    private View mAlarmLayout;
    private View mSMSLayout;
    private View mDefaultRingLayout;
    private View mContactRingLayout;

    private View mLocalRingBtn;
    private View mStoreRingBtn;
    private View mLogOutBtn;
    private View mCheckUpdateBtn;
    private View mCleanCacheBtn;

    private View mFeedBackBtn;

    /**
     * Labels for the four rows; setMarqueeStatus lets only the row being previewed scroll.
     */
    private AlwaysMarqueeTextView mColorRingTv;
    private AlwaysMarqueeTextView mAlarmTv;
    private AlwaysMarqueeTextView mSmsTv;
    private AlwaysMarqueeTextView mDefaultRingTv;

    private View mOpenDiyBtn;// 开通彩铃快捷入口
    private ImageView mDiyStatusIcon;// 彩铃用户标志

    /**
     * Type requested by the latest preview click; mCurPlayType takes this value in
     * onPlayerStarted. isTheSamePlayableItem needs both to match, and -1 means nothing has been
     * requested or played.
     */
    private int mCurPlayType = -1;
    private int mWantPlayType = -1;

    /**
     * Row being changed: 0 color ring, 1 default ring, 2 alarm, 3 SMS. It is sent as the "type"
     * extra, and onActivityResult checks it for 0.
     */
    private int mSetType;

    ImageCache mImageCache;
    protected RequestHandler mReqHandler;
    private ConfirmDialog mLogoutDlg;
    TextView mCacheSizeTv;

    private String mUserID;

    /**
     * System default sounds loaded by mLoadingRingsTask. They are null from onResume or
     * onPageStart until that task finishes, so every reader checks for null.
     */
    AudioInfo mCurRingtone;
    AudioInfo mCurNoti;
    AudioInfo mCurAlarm;

    /**
     * Last color ring returned by the server. Null means none is known, and the color-ring play
     * button is shown only when this is non-null and has an audio URL.
     */
    private QueryRingResListResult.RingResItem mDefaultRingInfo = null;
    /**
     * Set when SelectRingActivity returns OK for a color-ring change. It makes
     * showCurColorRingLayout query again even when the caller is unchanged, and is cleared when a
     * query yields a ring or returns null.
     */
    private boolean mCRingChanged = false;
    /**
     * Written by refreshUserChangedInfo; when logged in, it is true only if the config's user id
     * differs from the stored mUserID.
     */
    private boolean mIsUserChanged = false;
    private boolean mIsChangingUserIcon = false;
    /**
     * Registered in createView and unregistered in onDestroy. A "diy_status_changed" broadcast
     * re-evaluates the VIP icon and open button through refreshUserDiyStatus.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("diy_status_changed".equals(intent.getAction())) {
                refreshUserDiyStatus();
            }
        }
    };

    /**
     * Resets the flag first, then compares the config's user id with the one kept from the
     * previous call and stores the new id, so each call compares against the last one.
     */
    private void refreshUserChangedInfo() {
        mIsUserChanged = false;
        ConfigInfo info = AppContext.getInstance().getConfig();
        if (info == null || info.isNotLogin()) {
            mIsUserChanged = StringUtils.isEmpty(mUserID);
            mUserID = null;
        } else {
            String id = info.getUserId();
            mIsUserChanged = id.equals(mUserID) ? false : true;
            mUserID = id;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, so the field is already set when any base-class setup
        // runs.
        mImageCache = MyApplication.getInstance().getImageCache();
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent and returned as the fragment view; SuppressLint
        // silences the lint warning about the null parent.
        View currentRingLayout = inflater.inflate(R.layout.current_ring_layout, null);
        mOpenDiyBtn = currentRingLayout.findViewById(R.id.open_diyring_btn);
        mCRingLayout = (RelativeLayout) currentRingLayout.findViewById(R.id.cur_colorring_layout);

        mColorRingTv = (AlwaysMarqueeTextView) currentRingLayout.findViewById(R.id.cur_coloring_name);
        mAlarmTv = (AlwaysMarqueeTextView) currentRingLayout.findViewById(R.id.cur_alarm_name);
        mSmsTv = (AlwaysMarqueeTextView) currentRingLayout.findViewById(R.id.cur_sms_name);
        mDefaultRingTv = (AlwaysMarqueeTextView) currentRingLayout.findViewById(R.id.cur_default_ring_name);

        mPlayColorRing = (PlayButton) currentRingLayout.findViewById(R.id.play_colorring);
        mPlayAlarm = (PlayButton) currentRingLayout.findViewById(R.id.play_alarm);
        mPlaySms = (PlayButton) currentRingLayout.findViewById(R.id.play_sms);
        mPlayRingTone = (PlayButton) currentRingLayout.findViewById(R.id.play_default_ring);
        // Each of the four buttons gets the same pause background and start icon.
        // setPlayStatusOnWindow later switches exactly one of them to the stop icon.
        mPlayColorRing.setPauseBgImg(R.drawable.btn_play_stop);
        mPlaySms.setPauseBgImg(R.drawable.btn_play_stop);
        mPlayAlarm.setPauseBgImg(R.drawable.btn_play_stop);
        mPlayRingTone.setPauseBgImg(R.drawable.btn_play_stop);
        mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Converts 26 dp to pixels for the button content and truncates the result to an int; at
        // density 2.0 this gives 52 px, and at 1.5 it gives 39 px.
        int contentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, displayMetrics);
        mPlayColorRing.setContentSize(contentSize);
        mPlaySms.setContentSize(contentSize);
        mPlayAlarm.setContentSize(contentSize);
        mPlayRingTone.setContentSize(contentSize);
        mSetColorRing = (TextView) currentRingLayout.findViewById(R.id.set_colorring);
        mSetAlarm = (TextView) currentRingLayout.findViewById(R.id.set_alarm);
        mSetSms = (TextView) currentRingLayout.findViewById(R.id.set_sms);
        mSetDefaultRing = (TextView) currentRingLayout.findViewById(R.id.set_default_ring);
        mCallerTv = (TextView) currentRingLayout.findViewById(R.id.cur_caller);

        // The title back arrow closes the whole host activity, not just this fragment.
        currentRingLayout.findViewById(R.id.title_goback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // Every button and row is sent through onClick. Each row layout and its "set" text share
        // one switch case, so tapping either opens the same picker.
        mOpenDiyBtn.setOnClickListener(this);
        mPlayColorRing.setOnClickListener(this);
        mPlayAlarm.setOnClickListener(this);
        mPlaySms.setOnClickListener(this);
        mPlayRingTone.setOnClickListener(this);
        mSetColorRing.setOnClickListener(this);
        mSetAlarm.setOnClickListener(this);
        mSetSms.setOnClickListener(this);
        mSetDefaultRing.setOnClickListener(this);
        mCRingLayout.setOnClickListener(this);

        mAlarmLayout = currentRingLayout.findViewById(R.id.alarm_layout);
        mAlarmLayout.setOnClickListener(this);

        mSMSLayout = currentRingLayout.findViewById(R.id.sms_layout);
        mSMSLayout.setOnClickListener(this);

        mDefaultRingLayout = currentRingLayout.findViewById(R.id.default_ring_layout);
        mDefaultRingLayout.setOnClickListener(this);

        mContactRingLayout = currentRingLayout.findViewById(R.id.contact_ring_layout);
        mContactRingLayout.setOnClickListener(this);

        mStoreRingBtn = currentRingLayout.findViewById(R.id.store_ring_layout);
        mLocalRingBtn = currentRingLayout.findViewById(R.id.local_ring_layout);
        mStoreRingBtn.setOnClickListener(this);
        mLocalRingBtn.setOnClickListener(this);

        mDiyStatusIcon = (ImageView) currentRingLayout.findViewById(R.id.diy_status_icon);
        mDiyStatusIcon.setVisibility(View.GONE);
        mLogOutBtn = currentRingLayout.findViewById(R.id.logout_btn);
        mCheckUpdateBtn = currentRingLayout.findViewById(R.id.check_update_layout);
        mCleanCacheBtn = currentRingLayout.findViewById(R.id.clean_cache_layout);
        mCacheSizeTv = (TextView) currentRingLayout.findViewById(R.id.clean_cache_size_tv);

        mFeedBackBtn = currentRingLayout.findViewById(R.id.feedback_layout);

        mLogOutBtn.setOnClickListener(this);
        mCheckUpdateBtn.setOnClickListener(this);
        mCleanCacheBtn.setOnClickListener(this);
        mFeedBackBtn.setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("diy_status_changed");

        // Paired with the unregisterReceiver in onDestroy; the receiver refreshes the VIP state
        // whenever another screen broadcasts "diy_status_changed".
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter);

        // On screens where ScreenUtil reports a width of 540 or less, the caller label shrinks to
        // 14 sp.
        if (ScreenUtil.getScreenWidth(mActivity) <= 540) {
            mCallerTv.setTextSize(14f);
        }
        return currentRingLayout;
    }

    @Override
    protected PlayableItem createPlayableItem(Object source, String name) {
        if (mCurPlayCategory == -1) {
            return (PlayableItem) source;
        } else {
            return createPlayableItemBySuitRing((SuitItem.SuitRing) source, name);
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object source) {
        if (mCurPlayCategory == -1) {
            if (source instanceof UrlPlayableItem) {
                UrlPlayableItem item = (UrlPlayableItem) source;
                String audioName = item.getUrl();
                return DownloadPathHelper.getInstance().getCacheFilePath(audioName);
            } else if (source instanceof PlaceholderPlayableItem) {
                PlaceholderPlayableItem item = (PlaceholderPlayableItem) source;
                return item.getPath();
            }
            return null;
        } else {
            return formatPlayCacheFileBySuitRing((SuitItem.SuitRing) source);
        }
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem otherItem, int category, int index) {
        return mCurPlayType == mWantPlayType && item == otherItem && mCurPlayIndex == index
                && mCurPlayCategory == category;
    }

    /**
     * Updates the caller label and color-ring row from the shared config. A logged-in user with a
     * bound caller gets the number, and a server query if the business info marks a ringtone user;
     * otherwise the row shows an underlined prompt.
     */
    private void showCurColorRingLayout() {
        // A null config shows the logged-out row, as refreshUserInfo does.
        ConfigInfo config = AppContext.getInstance().getConfig();
        boolean isLogined = config != null && config.isLogin();
        boolean hasCaller = isLogined && config.hasCaller();
        String caller = isLogined ? config.getCaller() : null;
        if (isLogined && hasCaller) {
            mCallerTv.setText("彩铃  " + caller);
            UserBussnessInfo business = config.getUserBussnessInfo();
            if (business != null && business.isRingtoneUser()) {
                // The caller is compared with mCurCaller by reference. When they differ, the
                // caller is stored and queried; otherwise a new query runs only if mCRingChanged
                // was set after a color-ring change.
                if (mCurCaller != caller) {
                    mCurCaller = caller;
                    mCRingLayout.setVisibility(View.VISIBLE);
                    requestCurColorRing();
                } else {
                    if (mCRingChanged) {
                        requestCurColorRing();
                    }
                }

            } else {
                // A bound number without ringtone business shows the row but sends no query, so
                // the ring label keeps its earlier text.
                mCRingLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Clearing mCurCaller makes the next logged-in refresh count the caller as new and
            // query again. Dropping mDefaultRingInfo keeps the play button from previewing a ring
            // that belongs to the previous user.
            mCurCaller = null;
            mDefaultRingInfo = null;
            String str = "查看彩铃需要" + (!isLogined ? "登录" : "绑定手机号");
            SpannableString span = new SpannableString(str);
            UnderlineSpan uspan = new UnderlineSpan();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(
                    R.color.client_normal_red));
            // The red underline covers only the action word after the six-character prefix:
            // characters 6 to 8 for "登录" and 6 to 11 for "绑定手机号".
            span.setSpan(uspan, "查看彩铃需要".length(), str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(colorSpan, "查看彩铃需要".length(), str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            mColorRingTv.setText(span);
            mCallerTv.setText(R.string.ring);
            mPlayColorRing.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a color-ring query result, with null meaning a network error or an expired response.
     * A success with an item shows its title and clears mCRingChanged. A success with code
     * "200001" and no item shows the not-set text and returns early.
     */
    final void onQueryDefaultColorRingResult(BaseResult result) {
        mCRingLayout.setVisibility(View.VISIBLE);
        if (result != null && result.requestSuccess()) {
            DefColorRingResult ringResult = (DefColorRingResult) result;
            if (ringResult.mDefColorRingItem != null) {
                mDefaultRingInfo = ringResult.mDefColorRingItem;
                if (StringUtils.isNotEmpty(mDefaultRingInfo.getAudioUrl())) {
                    mPlayColorRing.setVisibility(View.VISIBLE);
                }
                mCRingChanged = false;
                mColorRingTv.setText(mDefaultRingInfo.getTitle());
            } else if ("200001".equals(result.getReturnCode())) {
                mDefaultRingInfo = null;
                mPlayColorRing.setVisibility(View.GONE);
                mColorRingTv.setText("你还没有设置过彩铃");
                // 无当前彩铃结构
                return;
            }
        }

        // Reached on failure, or on success without an item and without "200001". The failure text
        // replaces the label only when no earlier ring is known; otherwise the label keeps
        // whatever it showed, such as the loading text.
        if (mDefaultRingInfo == null) {
            mColorRingTv.setText("获取失败");
            mPlayColorRing.setVisibility(View.GONE);
        }

        // A null result clears mCRingChanged, so the next refresh does not query again. A server
        // error shows its description and leaves the flag set, so a later refresh retries.
        if (result == null) {
            mCRingChanged = false;
        } else if (!result.requestSuccess()) {
            toast(result.getReturnDesc());
        }

    }

    /**
     * Caller whose color ring was last queried, or null when logged out; showCurColorRingLayout
     * compares it to decide whether to query.
     */
    private String mCurCaller;

    /**
     * Sends the current color-ring query for the config's caller and shows a loading label; an
     * empty caller sends nothing. The Volley queue is created on first use.
     */
    private void requestCurColorRing() {
        ConfigInfo config = AppContext.getInstance().getConfig();
        String caller = config.getCaller();
        if (!StringUtils.isEmpty(caller)) {
            QueryCurColorRingRequest request = new QueryCurColorRingRequest(caller);
            // The base fragment's queue: its timeout and cancel of the wait dialog (234) reach it too.
            if (mRequestQueue == null) {
                mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(mActivity);
            }
            // The response returns through onVolleyResponse with tag 221. Logout cancels pending
            // requests under that tag.
            mRequestQueue.add(ProtocolRequestFactory.create(request, this));
            mCRingLayout.setVisibility(View.VISIBLE);
            mColorRingTv.setText("正在获取中...");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("jdoe", "act result");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                if (mSetType == 0) {
                    mCRingChanged = true;// 彩铃变化时
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Each branch returns at once. Each preview branch resets the category to -1 and sets
        // mWantPlayType before playOrStop, then starts the matching label's marquee.
        int id = v.getId();
        switch (id) {
            case R.id.open_diyring_btn:
                StatisticsHelper.onEvent(mActivity, "minetab_click_openvip");
                onClickOpenDiy();
                return;
            case R.id.cur_colorring_layout:
                // 彩铃设置
                onClickColorRingLayout();
                return;
            case R.id.play_colorring:
                mCurPlayCategory = -1;
                if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
                    mWantPlayType = PLAY_TYPE_COLORRING;
                    String url = mDefaultRingInfo.getAudioUrl();
                    // The color ring is remote, so its URL goes through AudioUrlHelper and is
                    // wrapped as a URL item. The three local sounds are wrapped as placeholder
                    // items on their file paths.
                    String cacheFile = AudioUrlHelper.getPlayUrl(mActivity, url);
                    UrlPlayableItem item = new UrlPlayableItem(cacheFile, mActivity);
                    // The negated view id is the play index; onPlayerStarted and onPlayerError
                    // negate mCurPlayIndex back to find the button, for example
                    // -R.id.play_colorring becomes R.id.play_colorring.
                    playOrStop(item, -id);
                    setMarqueeStatus(0);
                }

                return;
            case R.id.set_colorring:
                StatisticsHelper.onEvent(mActivity, "minetab_click_setcolorring");
                // mSetType must be set before onSetRingtone, because that method reads it into the
                // intent and onActivityResult reads it later.
                mSetType = 0;
                onSetRingtone();
                return;
            case R.id.cur_coloring_name:
                // 彩铃设置未登录
                onUnBindedCaller(1);
                return;
            case R.id.default_ring_layout:
            case R.id.set_default_ring:
                StatisticsHelper.onEvent(mActivity, "minetab_click_setphonering");
                mSetType = 1;
                onSetRingtone();
                return;
            case R.id.play_default_ring:
                mCurPlayCategory = -1;
                if (mCurRingtone != null && mCurRingtone.mPath != null) {
                    mWantPlayType = PLAY_TYPE_DEFAULT_RING;
                    String cacheFile = mCurRingtone.mPath;
                    PlaceholderPlayableItem item = new PlaceholderPlayableItem(cacheFile);
                    playOrStop(item, -id);
                    setMarqueeStatus(1);
                }
                return;
            case R.id.alarm_layout:
            case R.id.set_alarm:
                StatisticsHelper.onEvent(mActivity, "minetab_click_setalarm");
                mSetType = 2;
                onSetRingtone();
                return;
            case R.id.play_alarm:
                mCurPlayCategory = -1;
                if (mCurAlarm != null && mCurAlarm.mPath != null) {
                    mWantPlayType = PLAY_TYPE_ALARM;
                    String cacheFile = mCurAlarm.mPath;
                    PlaceholderPlayableItem item = new PlaceholderPlayableItem(cacheFile);
                    playOrStop(item, -id);
                    setMarqueeStatus(2);
                }
                return;
            case R.id.sms_layout:
            case R.id.set_sms:
                StatisticsHelper.onEvent(mActivity, "minetab_click_setsms");
                mSetType = 3;
                onSetRingtone();
                return;
            case R.id.play_sms:
                mCurPlayCategory = -1;
                if (mCurNoti != null && mCurNoti.mPath != null) {
                    mWantPlayType = PLAY_TYPE_SMS;
                    String cacheFile = mCurNoti.mPath;
                    PlaceholderPlayableItem item = new PlaceholderPlayableItem(cacheFile);
                    playOrStop(item, -id);
                    setMarqueeStatus(3);
                }
                return;
            case R.id.contact_ring_layout:
                StatisticsHelper.onEvent(mActivity, "minetab_click_setcontactsring");
                onSetContactsRing();
                return;
            case R.id.store_ring_layout:
                StatisticsHelper.onEvent(mActivity, "minetab_click_storering");
                checkEnjoyedList();
                return;
            case R.id.local_ring_layout:
                StatisticsHelper.onEvent(mActivity, "minetab_click_downloadring");
                checkDownloadList();
                return;
            case R.id.feedback_layout:
                StatisticsHelper.onEvent(mActivity, "minetab_click_feedback");
                feedback();
                return;
            case R.id.clean_cache_layout:
                cleanCache();
                return;
            case R.id.check_update_layout:
                StatisticsHelper.onEvent(mActivity, "minetab_click_update");
                checkUpdate();
                return;
            case R.id.logout_btn:
                StatisticsHelper.onEvent(mActivity, "minetab_click_logout");
                logout();
                return;
        }
    }

    /**
     * Reads config without a null check. A missing login or caller sends the user to the login or
     * bind flow with type 1; otherwise the row opens the color-ring picker with type 0.
     */
    private void onClickColorRingLayout() {
        ConfigInfo config = AppContext.getInstance().getConfig();
        if (!config.isLogin() || !config.hasCaller()) {
            onUnBindedCaller(1);
        } else {
            mSetType = 0;
            onSetRingtone();
        }
    }

    /**
     * Stops any preview first, then opens the picker for mSetType. Request code 1000 ties the
     * result to onActivityResult.
     */
    private void onSetRingtone() {
        stopPlayer();
        Intent intent = new Intent(mActivity, SelectRingActivity.class);
        intent.putExtra("type", mSetType);
        startActivityForResult(intent, 1000, R.anim.push_left_in, R.anim.push_right_out);
    }

    private void onSetContactsRing() {
        stopPlayer();
        Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
        // Passes the current default ringtone, which is still null if mLoadingRingsTask has not
        // finished since the last resume.
        intent.putExtra("key_default_ring", mCurRingtone);
        // Hosts that are AnimationActivity get the slide animations; any other host starts the
        // activity plainly. The download, store and feedback launches follow the same pattern.
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    private void checkDownloadList() {
        Intent intent = new Intent(mActivity, UserWorkActivity.class);
        intent.putExtra("type", UserWorkActivity.TYPE_DOWNLOAD);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * A logged-out user first goes through loginWithCaller with type 21. onPhoneLoginSuccess sees
     * mBLIType 21, resets it and calls this method again, which then opens the store page.
     */
    private void checkEnjoyedList() {
        ConfigInfo config = AppContext.getInstance().getConfig();
        boolean isLogined = config == null || config.isNotLogin() ? false : true;
        if (!isLogined) {
            loginWithCaller(21, null);
        } else {
            Intent intent = new Intent(mActivity, UserWorkActivity.class);
            intent.putExtra("isme", true);
            intent.putExtra("type", UserWorkActivity.TYPE_STORE);
            intent.putExtra("isstorepage", true);
            if (mActivity instanceof AnimationActivity) {
                ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                mActivity.startActivity(intent);
            }
        }
    }

    private void checkUpdate() {
        // Reads the update version from config without a null check and runs a manual check with
        // autoCheck off; the listener is attached after check() is called.
        final UpdateChecker update = new UpdateChecker(mActivity, getString(R.string.apk_name), AppContext
                .getInstance().getConfig().getUpdateVersion(), 3);
        update.setAutoCheck(false);
        update.check();
        update.setUpdateListener(new UpdateListener() {

            @Override
            public void onClickUnRemind() {
                super.onClickUnRemind();
            }

            @Override
            public void onCancelUpdate() {
                // Cancelling a forced update sets HomeTabFragmentActivity.isStarted and closes the
                // host activity; cancelling an optional one does nothing.
                if (update.isForceUpdate()) {
                    HomeTabFragmentActivity.isStarted = true;
                    mActivity.finish();
                }
            }

            @Override
            public void onDownloadFailEvent() {

            }

            @Override
            public void onInstallApk() {

            }
        });
    }

    /**
     * Clears the image cache and the audio cache directory on a CacheForEverHelper worker. It then
     * posts to mHandler so the toast and the size label change on the UI thread, and the label is
     * set to the empty text rather than measured again.
     */
    private void cleanCache() {
        SearchEventAnalyser.getInstance().recordEvent("9", "清理缓存", "设置");
        CacheForEverHelper.execute(new Runnable() {

            @Override
            public void run() {
                mImageCache.clear();
                DownloadPathHelper helper = DownloadPathHelper.getInstance();
                File dir = new File(helper.getAudioCacheDir());
                helper.clearDirectory(dir);
                mHandler.postEvent(new Runnable() {

                    @Override
                    public void run() {
                        toast(R.string.clear_cache_complete, "");
                        mCacheSizeTv.setText(R.string.clear_cache_empty_format);
                    }
                });
            }
        });
    }

    private void feedback() {
        Intent intent = new Intent(mActivity, FeedbackActivity.class);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    private void logout() {
        SearchEventAnalyser.getInstance().recordEvent("9", "点击退出登录", "设置");

        if (mLogoutDlg == null) {
            // Created once and reused. The listener below is replaced on every call, so only the
            // latest one handles the confirm.
            mLogoutDlg = new ConfirmDialog(mActivity, "你确定要退出登录吗？", null, "退出", null, false);
        }

        mLogoutDlg.setDialogClickListener(new DialogClickListener() {

            @Override
            public void onClickOk() {
                // 先清除此用户的账号信息和彩铃业务信息
                ConfigInfo config = AppContext.getInstance().getConfig();
                if (config != null) {
                    config.setAccountInfo(null);
                    config.setUserBussnessInfo(null);

                    try {
                        ConfigInfo.save(mActivity, config);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                // Broadcasts the logout and stops the background business query, then refreshes
                // the views. It also stops any preview and cancels pending tag-221 color-ring
                // requests, so a late reply cannot fill the row.
                mActivity.sendBroadcast(new Intent("broadcast_logout"));
                KuRingManagerService.cancelQueryBusinessStatus(mActivity);

                refreshUserInfo();
                stopPlayer();
                if (mRequestQueue != null) {
                    mRequestQueue.cancelAll(Integer.valueOf(221));
                }
            }

            @Override
            public void onClickCancel() {

            }
        });

        if (!mLogoutDlg.isShowing()) {
            mLogoutDlg.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver in createView; it runs after the base onDestroy.
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult res, final int resType) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                stopTimer(resType);

                switch (resType) {
                case 108:
                    onQueryDefaultColorRingResult(res);
                    break;
                default:
                    break;
                }

            }

        });
    }

    @Override
    public void onHttpRequestError(int errorCode, final int resType, String errorMsg) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (resType) {
                case 108:
                    onQueryDefaultColorRingResult(null);
                    break;
                default:
                    break;
                }
            }

        });
    }

    /**
     * Adds the image-cache disk usage and the audio cache directory size on a worker thread, then
     * formats the total on mHandler. Under 100 bytes counts as empty, under 1 MiB is shown in KB
     * (51200 gives 50.0), and anything larger in MB (2621440 gives 2.5).
     */
    private void calcCacheSizeinBg() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                long cacheSize = mImageCache.getCacheDiskUsage();
                DownloadPathHelper helper = DownloadPathHelper.getInstance();
                File file = new File(helper.getAudioCacheDir());
                long localAudioSize = helper.getDirectorySize(file);
                final float total = cacheSize + localAudioSize;
                mHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        String content = "";
                        if (total < 100) {
                            content = mActivity.getString(R.string.clear_cache_empty_format);
                        } else if (total < 1024 * 1024) {
                            content = mActivity.getString(R.string.clear_cache_in_k_format, total / 1024);
                        } else {
                            content = mActivity.getString(R.string.clear_cache_in_m_format, total / 1024f / 1024);
                        }
                        mCacheSizeTv.setText(content);
                    }
                });
            }
        });
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(-1);
        setMarqueeStatus(-1);
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        mCurRingtone = null;
        mCurNoti = null;
        mCurAlarm = null;
        CacheForEverHelper.execute(mLoadingRingsTask);
    }

    @Override
    public void onResume() {
        // The cache size is recalculated on every resume before super.onResume. The sound reload
        // matches onPageStart, so both paths may queue the task.
        calcCacheSizeinBg();
        super.onResume();
        mCurRingtone = null;
        mCurNoti = null;
        mCurAlarm = null;
        CacheForEverHelper.execute(mLoadingRingsTask);
    }

    /**
     * Returns null if either argument is null; formatLocalRingName later shows such a name as
     * "未知".
     */
    private String formatDisplayName(String filename, String filePath) {
        String title = null;
        if (filename == null || filePath == null) {
            return title;
        }
        // The extension is stripped only when the file lies in the ring download directory.
        // For example, "song.mp3" becomes "song". Names whose only dot
        // is at position 0 are returned unchanged.
        if (filePath.indexOf(DownloadPathHelper.getInstance().getRingDownloadDir()) >= 0) {
            int ext = filename.lastIndexOf(".");
            if (ext > 0) {
                title = filename.substring(0, ext);
                return title;
            } else {
                return filename;
            }
        } else {
            return filename;
        }
    }

    /**
     * Empty titles show "未知". Otherwise the title is cut at the first "_" followed by the app
     * name, so "Rain_<app name>_2" becomes "Rain"; titles without that suffix are returned
     * unchanged.
     */
    private String formatLocalRingName(String title) {
        if (StringUtils.isEmpty(title)) {
            return "未知";
        }
        String end = "_" + mActivity.getString(R.string.app_name);
        if (title.contains(end)) {
            return title.substring(0, title.indexOf(end));
        } else {
            return title;
        }
    }

    /**
     * Runs on a CacheForEverHelper worker and writes the three AudioInfo fields off the UI thread.
     * It then sends LOAD_INFO_FINISH, so the fields are read in handleMessage only after they are
     * set.
     */
    private Runnable mLoadingRingsTask = new Runnable() {

        @Override
        public void run() {
            SystemRingHelper ringHelper = new SystemRingHelper();
            mCurRingtone = new AudioInfo(ringHelper.getDefaultRingtone(mActivity));
            mCurNoti = new AudioInfo(ringHelper.getDefaultNotification(mActivity));
            mCurAlarm = new AudioInfo(ringHelper.getDefaultAlarm(mActivity));
            mHandler.obtainMessage(LOAD_INFO_FINISH).sendToTarget();
        }
    };

    @Override
    protected void onHandleInitLogic() {
        refreshUserChangedInfo();
        refreshUserInfo();
    }

    /**
     * Logged out: shows the open-VIP button and hides the VIP icon and the logout button. Logged
     * in: evaluates the VIP state and shows logout. The color-ring row is refreshed in every case.
     */
    final void refreshUserInfo() {
        ConfigInfo config = AppContext.getInstance().getConfig();
        if (config == null || config.isNotLogin()) {
            mOpenDiyBtn.setVisibility(View.VISIBLE);
            mDiyStatusIcon.setVisibility(View.GONE);
            mLogOutBtn.setVisibility(View.GONE);
        } else if (config.isLogin()) {
            refreshUserDiyStatus();
            mLogOutBtn.setVisibility(View.VISIBLE);
        }

        showCurColorRingLayout();
    }

    /**
     * Reads config without a null check. Without the right to open a VIP ring, both are hidden. A
     * valid status for a non-member shows the grey tag and the open button; a valid status for a
     * member shows the full tag without the button; an invalid status hides both.
     */
    final void refreshUserDiyStatus() {
        ConfigInfo config = AppContext.getInstance().getConfig();
        if (!config.isCanOpenDiyRing()) {
            mOpenDiyBtn.setVisibility(View.GONE);
            mDiyStatusIcon.setVisibility(View.GONE);
        } else if (!config.isDiyRingUser2() && config.isUserDiyRingStatusValid()) {
            mDiyStatusIcon.setVisibility(View.VISIBLE);
            mDiyStatusIcon.setImageResource(R.drawable.tag_vip_grey);
            mOpenDiyBtn.setVisibility(View.VISIBLE);
        } else if (config.isUserDiyRingStatusValid()) {
            mDiyStatusIcon.setVisibility(View.VISIBLE);
            mDiyStatusIcon.setImageResource(R.drawable.tag_vip);
            mOpenDiyBtn.setVisibility(View.GONE);
        } else {
            mOpenDiyBtn.setVisibility(View.GONE);
            mDiyStatusIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        mCurPlayType = mWantPlayType;
        switch (mCurPlayType) {
        case PLAY_TYPE_COLORRING:
            setPlayStatusOnWindow(-mCurPlayIndex);
            break;
        case PLAY_TYPE_ALARM:
            setPlayStatusOnWindow(-mCurPlayIndex);
            break;
        case PLAY_TYPE_SMS:
            setPlayStatusOnWindow(-mCurPlayIndex);
            break;
        case PLAY_TYPE_DEFAULT_RING:
            setPlayStatusOnWindow(-mCurPlayIndex);
            break;
        }
    }

    /**
     * Gives exactly one button the stop icon and a progress run based on PlayerHelper's current
     * duration, and resets the other three. Any other id, such as -1, resets all four.
     */
    private void setPlayStatusOnWindow(int id) {
        switch (id) {
        case R.id.play_colorring:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_stop);
            mPlayColorRing.startProgress(PlayerHelper.getInstance(null).getDuration());
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        case R.id.play_default_ring:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_stop);
            mPlayRingTone.startProgress(PlayerHelper.getInstance(null).getDuration());
            break;
        case R.id.play_alarm:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_stop);
            mPlayAlarm.startProgress(PlayerHelper.getInstance(null).getDuration());
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        case R.id.play_sms:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_stop);
            mPlaySms.startProgress(PlayerHelper.getInstance(null).getDuration());
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        default:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        }
    }

    @Override
    protected void onPlayerError(String errorMsg) {
        boolean isColorRing = R.id.play_colorring == -mCurPlayIndex;
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(-1);
        if (isColorRing) {
            super.onPlayerError(errorMsg);
        } else {
            toast("歌曲无法播放，格式不支持或者文件不存在");
            setPlayStatusOnWindow(-1);
        }
    }

    /**
     * Index 0 is the color ring, 1 the default ring, 2 the alarm and 3 SMS. Only the chosen label
     * gets focus and marquee, the rest are ellipsized at the end, and -1 stops all four; other
     * values change nothing.
     */
    private void setMarqueeStatus(int index) {
        switch (index) {
        case -1:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);
            break;
        case 0:
            mColorRingTv.setFocus(true);
            mColorRingTv.setEllipsize(TruncateAt.MARQUEE);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);

            break;
        case 1:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(true);
            mDefaultRingTv.setEllipsize(TruncateAt.MARQUEE);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);

            break;
        case 2:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(true);
            mAlarmTv.setEllipsize(TruncateAt.MARQUEE);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);
            break;
        case 3:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(true);
            mSmsTv.setEllipsize(TruncateAt.MARQUEE);

            break;
        }
    }

    @Override
    protected void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case LOAD_INFO_FINISH:
            onQueryRingsOK();
            refreshUserChangedInfo();
            refreshUserInfo();
            break;

        case REFRESH_INFO_FINISH:
            if (mCurRingtone != null) {
                // Renames in place, so handling this message twice on the same AudioInfo strips
                // one more extension each time, for example "a.b.mp3" becomes "a.b" and then "a".
                mCurRingtone.mName = formatDisplayName(mCurRingtone.mName, mCurRingtone.mPath);
            }

            if (mCurNoti != null) {
                mCurNoti.mName = formatDisplayName(mCurNoti.mName, mCurNoti.mPath);
            }

            if (mCurAlarm != null) {
                mCurAlarm.mName = formatDisplayName(mCurAlarm.mName, mCurAlarm.mPath);
            }
            if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
                mPlayColorRing.setVisibility(View.VISIBLE);
            } else {
                mPlayColorRing.setVisibility(View.GONE);
            }

            if (mCurAlarm != null && mCurAlarm.mPath != null) {
                mPlayAlarm.setVisibility(View.VISIBLE);
            } else {
                mPlayAlarm.setVisibility(View.INVISIBLE);
            }
            if (mCurNoti != null && mCurNoti.mPath != null) {
                mPlaySms.setVisibility(View.VISIBLE);
            } else {
                mPlaySms.setVisibility(View.INVISIBLE);
            }
            if (mCurRingtone != null && mCurRingtone.mPath != null) {
                mPlayRingTone.setVisibility(View.VISIBLE);
            } else {
                mPlayRingTone.setVisibility(View.INVISIBLE);
            }

            if (mCurAlarm != null) {
                mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
            }

            if (mCurNoti != null) {
                mSmsTv.setText(formatLocalRingName(mCurNoti.mName));
            }
            if (mCurRingtone != null) {
                mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
            }
            break;
        }
    }

    /**
     * Formats the three local names, sets each play button by whether a path exists, and writes
     * the labels. The color-ring button follows mDefaultRingInfo's URL.
     */
    private void onQueryRingsOK() {
        if (mCurRingtone != null) {
            mCurRingtone.mName = formatDisplayName(mCurRingtone.mName, mCurRingtone.mPath);
        }

        if (mCurNoti != null) {
            mCurNoti.mName = formatDisplayName(mCurNoti.mName, mCurNoti.mPath);
        }

        if (mCurAlarm != null) {
            mCurAlarm.mName = formatDisplayName(mCurAlarm.mName, mCurAlarm.mPath);
        }

        if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
            mPlayColorRing.setVisibility(View.VISIBLE);
        } else {
            mPlayColorRing.setVisibility(View.GONE);
        }

        // Local buttons become INVISIBLE and keep their space, while the color-ring button uses
        // GONE and gives up its space.
        if (mCurAlarm != null && mCurAlarm.mPath != null) {
            mPlayAlarm.setVisibility(View.VISIBLE);
        } else {
            mPlayAlarm.setVisibility(View.INVISIBLE);
        }
        if (mCurNoti != null && mCurNoti.mPath != null) {
            mPlaySms.setVisibility(View.VISIBLE);
        } else {
            mPlaySms.setVisibility(View.INVISIBLE);
        }
        if (mCurRingtone != null && mCurRingtone.mPath != null) {
            mPlayRingTone.setVisibility(View.VISIBLE);
        } else {
            mPlayRingTone.setVisibility(View.INVISIBLE);
        }

        if (mCurAlarm != null) {
            mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
        }

        if (mCurNoti != null) {
            mSmsTv.setText(formatLocalRingName(mCurNoti.mName));
        }
        if (mCurRingtone != null) {
            mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
        }
    }

    @Override
    protected void onPhoneLoginSuccess() {
        if (mBLIType == 21) {
            mBLIType = -1;
            checkEnjoyedList();
        } else {
            if (hasCaller()) {
                refreshUserChangedInfo();
                refreshUserInfo();
                String caller = AppContext.getInstance().getConfig().getCaller();
                mCallerTv.setText("彩铃  " + caller);
                UserBussnessInfo business = AppContext.getInstance().getConfig().getUserBussnessInfo();
                if (business != null && business.isRingtoneUser()) {
                    requestCurColorRing();
                }
            } else {
                mCallerTv.setText(R.string.ring);
            }

            if (mBLIType == CMD_OPEN_DIYRING) {
                mBLIType = -1;
                getCallerSuccessByOpenDiy();
            }
        }

    }

    @Override
    protected void bindCallerSuccess() {
        ConfigInfo config = AppContext.getInstance().getConfig();
        String caller = config.getCaller();
        mCallerTv.setText("彩铃  " + caller);
        UserBussnessInfo business = config.getUserBussnessInfo();
        refreshUserDiyStatus();
        if (business != null && business.isRingtoneUser()) {
            requestCurColorRing();
        }

        if (mBLIType == CMD_OPEN_DIYRING) {
            mBLIType = -1;
            getCallerSuccessByOpenDiy();
        }

    }

    /**
     * Hides the open button in both branches. Only a user who may open a VIP ring goes on to the
     * server status query, which decides whether to open the VIP page.
     */
    private void getCallerSuccessByOpenDiy() {
        if (!AppContext.getInstance().getConfig().isCanOpenDiyRing()) {
            mOpenDiyBtn.setVisibility(View.GONE);
        } else {
            mOpenDiyBtn.setVisibility(View.GONE);
            queryDiyStatus();
        }
    }

    /**
     * Queries the caller's ring status with the argument "3" and shows a wait dialog keyed to the
     * request type. The reply arrives as tag 234, where the dialog is dismissed.
     */
    private void queryDiyStatus() {
        ConfigInfo config = AppContext.getInstance().getConfig();
        QueryUserRingStatusRequestV5 request = new QueryUserRingStatusRequestV5(config.getCaller(), "3");
        if (mRequestQueue == null) {
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(mActivity);
        }
        mRequestQueue.add(ProtocolRequestFactory.create(request, this));
        showWaitDialog(true, 0, request.getRequestTypeId());
    }

    @Override
    public void onVolleyResponse(BaseResult result, int tag, boolean isExpired) {
        switch (tag) {
        case 221:
            if (isExpired || result == null) {
                onQueryDefaultColorRingResult(null);
            } else {
                onQueryDefaultColorRingResult(result);
            }
            break;
        case 234:
            dismissWaitDialog();
            if (isExpired || result == null) {
                onQueryDiyStatusComplete(null);
            } else {
                onQueryDiyStatusComplete(result);
            }
            break;
        }
    }

    /**
     * On success, it writes both statuses into the account info (not null-checked) and then opens
     * the VIP page unless the user is now a member. Any failure or null result only hides the open
     * button.
     */
    private void onQueryDiyStatusComplete(BaseResult baseResult) {
        if (baseResult != null) {
            if (baseResult.requestSuccess()) {
                QueryUserRingStatusResultV5 result = (QueryUserRingStatusResultV5) baseResult;
                ConfigInfo config = AppContext.getInstance().getConfig();
                if (config != null) {
                    AccountInfo accountInfo = config.getAccountInfo();
                    accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true, mActivity);
                    accountInfo.setUserRingStatus2(result.mCRingStatus, true);
                }

                if (config != null && config.isDiyRingUser2()) {
                    mOpenDiyBtn.setVisibility(View.GONE);
                } else {
                    gotoCheckVip();
                }
            } else {
                mOpenDiyBtn.setVisibility(View.GONE);
            }
        } else {
            mOpenDiyBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onTickTimeout(int resType) {
        toast(R.string.network_timeout, "CurrentRingtoneInfoEntity::1,id=" + resType);
    }

    @Override
    public void onTimeout(RequestTimeout dialog, int resType) {
        super.onTimeout(dialog, resType);
    }

    @Override
    public void notifySetColorRingAdapter() {

    }

    public void setShowSeekNew(boolean isfirst) {
    }

    /**
     * 已登录并绑定手机号时打开会员开通页面，否则先登录
     */
    private void onClickOpenDiy() {
        ConfigInfo config = AppContext.getInstance().getConfig();

        boolean isLogined = config.isLogin();
        boolean isCallerBinded = isLogined && config.hasCaller();

        // A bound user goes straight to the VIP page. Otherwise login runs with CMD_OPEN_DIYRING,
        // and the login or bind callback later resumes through getCallerSuccessByOpenDiy.
        if (isLogined && isCallerBinded) {
            gotoCheckVip();
        } else {
            loginWithCaller(CMD_OPEN_DIYRING, null);
        }

    }

    /**
     * 打开会员开通页面
     */
    private void gotoCheckVip() {
        Intent intent = new Intent(mActivity, UpgradeDiyringLvZuanActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Unlike config.hasCaller, this checks the caller string itself: logged in with a non-null,
     * non-empty number.
     */
    private boolean hasCaller() {
        ConfigInfo config = AppContext.getInstance().getConfig();
        boolean isLogined = config != null && config.isLogin();
        if (!isLogined) {
            return false;
        }
        String caller = config.getCaller();
        if (caller != null && !caller.equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }

    /**
     * 未登录或者未绑定手机号，点击彩铃设置时：
     */
    private void onUnBindedCaller(int type) {
        // Logged out leads to the login flow and a missing number to the bind flow, both with the
        // given type; a logged-in user with a number gets no action.
        ConfigInfo config = AppContext.getInstance().getConfig();
        boolean isLogined = config != null && config.isLogin();
        if (!isLogined) {
            loginWithCallerAtSetColorring(type);
            return;
        }

        boolean hasCaller = config.hasCaller();
        if (!hasCaller) {
            bindCallerAtSetColorring(type);
        }
    }
}
