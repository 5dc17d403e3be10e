/*
 * Runs a ring search for a key passed in the fragment arguments and shows the results in a
 * pull-to-refresh list, or else a zero-results pad or a retry button. createView reads the
 * arguments and initView starts the first search: startSearch calls requestRing, which queues a
 * Volley request, and mRequestListener hands the reply to onSearchRingResult. That method falls
 * back to or fills the keyword cache, filters the list in colour-ring mode and calls initLayout.
 * Pulling up pages through requestMoreRing and onSearchMoreResult, which append to the same
 * mRingResult the adapter was built from. Choosing an item either sets it as a colour ring or
 * downloads it through WebDownloader; the download callbacks end in startSetRingtone, which sets
 * the ringtone, alarm or SMS sound, returns the path to the calling activity and closes it.
 */
package com.iflytek.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.EditTextChangeListener;
import com.iflytek.control.dialog.CoolRingDialog;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.network.NetRequestHelper;
import com.iflytek.control.network.NetWorkListener;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.BackgroundPoolRequestListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.ProtocolRequestFactory;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.ProtocolRequestListener;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.WebDownloader;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.BusinessConfig;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.RequestQueueHelper;
import com.iflytek.ui.helper.RingEventAnalyser;
import com.iflytek.ui.helper.SearchEventAnalyser;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.viewentity.adapter.SearchRingListAdapter.OnPlayItemListener;
import com.iflytek.ui.viewentity.adapter.SearchRingListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.KeywordHandleListener;
import com.iflytek.utility.BackgroundPoolListener;
import com.iflytek.utility.Logger;
import com.iflytek.utility.RingSetHelper;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for clicks, scrolling, editor actions, pull-to-refresh,
 * keyword-history changes, list playback and background-pool results. The mSettingType read from
 * the arguments decides both the filtering of results and how a chosen item is set.
 */
public class SearchResultFragment extends BaseBLIVFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener<ListView>, BackgroundPoolRequestListener,
		SearchLabelAdapter.OnSearchKeyWordsListener, OnPlayItemListener,
		BackgroundPoolListener, KeywordHandleListener {
	/**
	 * 持有此key的搜索请求SearchKey对象实例
	 */
	public static final String SEARCH_RESULT_KEY_SEARCHKEY = "search_result_key_searchkey";
	/**
	 * 持有此key的联系人信息对象实例
	 */
	public static final String KEY_SETTING_CONTACTINFO = "key_setting_contactinfo";
	/**
	 * 持有此key的设置铃声的方式
	 */
	public static final String SEARCH_RESULT_KEY_SETTINGTYPE = "search_result_key_settingtype";
	/**
	 * 此key标识界面来源
	 */
	public static final String SEARCH_RESULT_KEY_RESULT_FROM = "search_result_key_from";

	private final static int ACTIVITYRESULT_QUERY_DETAIL = 101;

	/**
	 * 刷新动作复位操作
	 */
	public static final int MSG_REFRESH_COMPLETE = 100001;
	/**
	 * 加红心操作
	 */
	public final static int MSGID_LOVE_RING_TOAST = 100002;
	/**
	 * handleMessage answers this id by binding mDefaultList to mRetrySearchListView through a
	 * SearchLabelAdapter; every text change after the first removes any pending copy of it.
	 */
	private final int MSGID_INIT_HOTKEY_LAYOUT = 100003;
	/**
	 * 请求返回操作请求码
	 */
	private static final int SEARCH_RING_REQUEST_CODE = -1;
	/**
	 * Each request code also serves as the request id, the tag passed to cancelAll and the timer
	 * or wait-dialog id, so onTimeout and onCancel can tell the first-page search apart from
	 * paging.
	 */
	private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;
	/** 设置铃声等界面需要启动搜索界面，设置此码于启动的activity即可 */
	public static final int REQUEST_CODE_SEARCH_RESULT_FOR_SETTING = 1024;

	/** 设置彩铃 */
	public static final int SETTING_TYPE_COLORRING = 0;
	/** 设置铃声 */
	public static final int SETTING_TYPE_RINGRONE = 1;
	/** 设置短信铃声 */
	public static final int SETTING_TYPE_NOTIFICATION = 3;
	/** 设置闹铃 */
	public static final int SETTING_TYPE_ALARM = 2;

	/**
	 * The queue is created with the application context when the fragment is constructed;
	 * onDestroy releases it and sets it to null, so every cancel helper checks for null first.
	 */
	private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	/**
	 * Holds the last non-empty result and is what initLayout receives; startSearch clears it, so a
	 * new search that finds nothing shows the failed pad instead of the previous list.
	 */
	private SearchRingAndSuitResult mTempRingResult;
	/**
	 * The result the list adapter is built from; paging merges further pages into this same
	 * object, and a successful first-page result replaces it.
	 */
	private SearchRingAndSuitResult mRingResult;

	private RequestHandler mMoreSuitReqHandler;

	/** 是否正在请求更新中... */
	boolean mIsRequestingMore;
	/** 搜索界面按钮 */
	TextView mSearchBtn;
	/** 清空输入内容按钮 */
	View mClearBtn;

	private LayoutInflater mInflater;
	ListHistoryEditText mEditText;
	private PullToRefreshListView mRefreshView;
	/**
	 * Rebuilt by setRingListAdapter from mRingResult.mRingList each time a non-empty first-page
	 * result is shown; it stays null until then.
	 */
	SearchRingListAdapter mAdapter;
	/**
	 * 搜索失败界面,搜索失败在listview中其实没有任何的内容，所以搜索失败界面就是在listview包裹的布局
	 */
	private View mSearchFailedLayout;
	private TextView mSearchFailedView;
	private View mSeekRingBtn;
	/** 搜索失败后点击此按钮重试 */
	private View mRetryBtn;

	private ListView mRetrySearchListView;
	/**
	 * Keyword list that onItemClick searches from and MSGID_INIT_HOTKEY_LAYOUT displays;
	 * initDataList builds a four-entry list of this kind.
	 */
	List mDefaultList;

	/**
	 * Read from the arguments and replaced by requestRing on every new search; requestMoreRing
	 * pages with it only while its keyword, singer and song all equal those of mRingResult.
	 */
	private SearchKey mSearchKey;
	/**
	 * When it has an id, a ringtone is set for that contact alone; when it also has a name,
	 * startSetRingtone returns the result to the caller and skips the general toasts.
	 */
	private ContactInfo mContactInfo;

	/** 搜索关键字的来源 */
	int mFromType;
	/**
	 * createView overwrites this default with Bundle.getInt, which yields 0, the colour-ring type,
	 * when the key is missing.
	 */
	private int mSettingType = SETTING_TYPE_RINGRONE;

	/**
	 * Describes the download in progress; startDownload creates it and onDownloadCompleted reads
	 * its file path and name.
	 */
	WebMusicItem mMusicItem;

	QuerySearchMatchWordResult mSearchMatchWordResult;

	NetRequestHelper mRequestNetHelper;

	/**
	 * Backed by mHistoryWordList and created in onAsyncAction; changeDataSet refills it whenever
	 * the keyword history changes.
	 */
	private ArrayAdapter mHistoryListAdapter;
	private List<String> mHistoryWordList;
	/**
	 * 用户点击的是哪个条目
	 */
	private String mClickText;
	/**
	 * Text of the current search and the key under which CacheForEverHelper stores and looks up
	 * results; startSearch sets it from the edit box.
	 */
	private String mKeyWord;
	/**
	 * Hot-keyword list that isHotKey and getAnalyseOt load lazily from the cache; a null load is
	 * tried again on the next call.
	 */
	private QueryKeywordsResult mKeyWordsResult;

	/**
	 * The running downloader; stopDownload cancels it and clears the field, while onError only
	 * cancels it.
	 */
	private WebDownloader mWebDownload;
	private RingResItem mDownLoadItem;/** 单首下载的铃音和彩铃的item*/

	/**
	 * The formatted name goes into the history, but the search runs on the split keyword, singer
	 * and song.
	 */
	final void searchKeyWord(SearchKey keyWord) {
		KeyWordHistory.getInstance().addKeyWord(keyWord.mFmtedName);
		startSearch(keyWord.keyword, keyWord.singer, keyWord.song);
	}

	/**
	 * On the failed side the pad shows a formatted zero-results line for keyWord, and
	 * formatSearchFialed falls back to mClickText when keyWord is null.
	 */
	private void switchToListViewOrSearchFailedPad(boolean switchToListView,
			String keyWord) {
		if (switchToListView) {
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
		} else {
			mSearchFailedLayout.setVisibility(View.VISIBLE);
			mSearchFailedView.setText(formatSearchFialed(keyWord));
			mRefreshView.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the reply to the first-page search sent by requestRing.
	 */
	private ProtocolRequestListener mRequestListener = new ProtocolRequestListener() {
		@Override
		public void onRequestStart(int reqCode) {
		}

		@Override
		public void onRequestComplete(BaseResult result, boolean handled,
				int reqCode) {
			// Closes the wait dialog opened by requestRing, whatever the reply is.
			dismissWaitDialog();
			// Cancels any requests still queued under the same tag so that a late duplicate cannot
			// arrive after this reply.
			mRequestQueue.cancelAll(Integer.valueOf(reqCode));
			if (result instanceof SearchRingAndSuitResult) {
				onSearchRingResult((SearchRingAndSuitResult) result, result.requestFailed());
			} else {
				// Any result type other than SearchRingAndSuitResult throws, because this listener
				// is only attached to search requests.
				throw new IllegalArgumentException("Invalid result type!");
			}
		}

		@Override
		public void onRequestConnectFailed(int errorCode, String mLastCmdInfo,
				int fromType) {
			dismissWaitDialog();
			// 加载缓存数据
			if (!handleExp(errorCode, mLastCmdInfo, fromType)) {
				onSearchRingResult(null, true);
			}
		}
	};

	/**
	 * Handles replies to the paging requests sent by requestMoreRing.
	 */
	private ProtocolRequestListener mRequestMoreListener = new ProtocolRequestListener() {
		@Override
		public void onRequestStart(int reqCode) {
		}

		@Override
		public void onRequestComplete(BaseResult result, boolean handled,
				int reqCode) {
			mRequestQueue.cancelAll(Integer.valueOf(reqCode));
			// The flag is cleared before the result is processed so the next pull can page again
			// even if processing throws.
			mIsRequestingMore = false;
			if (result instanceof SearchRingAndSuitResult) {
				onSearchMoreResult((SearchRingAndSuitResult) result);
			} else {
				throw new IllegalArgumentException("Invalid result type!");
			}
		}

		@Override
		public void onRequestConnectFailed(int errorCode, String mLastCmdInfo,
				int fromType) {
			mIsRequestingMore = false;
			handleExp(errorCode, mLastCmdInfo, fromType);
		}
	};

	/**
	 * Runs on CacheForEverHelper's executor: it reads the cached result for mKeyWord there and
	 * posts the display back through mHandler. It passes false, so an empty cache shows the pad
	 * rather than the retry button, and then starts a network search for the keyword.
	 */
	private Runnable mLoadRunnable = new Runnable() {
		@Override
		public void run() {
			final SearchRingAndSuitResult ringResult = CacheForEverHelper
					.getSearchResult(mKeyWord);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onSearchRingResult(ringResult, false);
					if (ringResult == null) {
						startSearch(mKeyWord, "", "");
					}
				}
			});
		}
	};

	/**
	 * Combines the network reply with the keyword cache before anything is displayed.
	 */
	final void onSearchRingResult(SearchRingAndSuitResult ringResult,
			boolean exceptionResult) {
		// A null or unsuccessful reply is replaced by the cached result for mKeyWord when one
		// exists; otherwise the failed reply goes on to initLayout.
		if (ringResult == null || !ringResult.requestSuccess()) {
			SearchRingAndSuitResult cacheResult = CacheForEverHelper
					.getSearchResult(mKeyWord);
			if (cacheResult != null) {
				ringResult = cacheResult;
			}
		} else if (ringResult.ringSize() > 0) {
			// Only successful replies that contain rings are cached, so a successful empty reply
			// neither overwrites nor uses the cache.
			CacheForEverHelper.saveSearchResult(mKeyWord, ringResult);
		}

		// For example, a successful reply with 0 rings leaves mTempRingResult null after
		// startSearch, and initLayout then shows the zero-results pad, since requestFailed() was
		// false.
		if (ringResult != null && ringResult.ringSize() > 0) {
			filterColorring(ringResult);
			mRingResult = ringResult;
			// 因为有可能是翻页，更新缓存对象
			mTempRingResult = ringResult;
		}

		// initLayout receives mTempRingResult rather than ringResult, so an empty reply during a
		// display that already holds rings keeps showing them.
		initLayout(mTempRingResult, exceptionResult);
	}

	final void onSearchMoreResult(SearchRingAndSuitResult ringResult) {
		// The pull indicator is reset first so it stops on every outcome, including a null result.
		mRefreshView.onRefreshComplete();
		if (ringResult == null) {
			toast(R.string.network_exception_retry_later,
					"SearchResultViewEntity::1");
			return;
		}

		// A successful page is filtered like the first page, its paging data is merged into
		// mRingResult and its rings are appended, then the pull mode is set from hasMore at the
		// new list size.
		if (ringResult.requestSuccess()) {
			filterColorring(ringResult);
			mRingResult.merge(ringResult);
			mRingResult.addRingList(ringResult.mRingList);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if (mRingResult != null
					&& mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		} else if ("1201".equals(ringResult.getReturnCode())) {
			mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * 彩铃容器UI处理结果,支持 处理铃音搜索，展示铃音的搜索关键字匹配列表
	 */
	private void initLayout(SearchRingAndSuitResult ringResult,
			boolean exceptionResult) {
		// A non-empty result shows the list and rebuilds the adapter; otherwise exceptionResult
		// decides between the retry button, with both list and pad hidden, and the zero-results
		// pad.
		if (ringResult != null && ringResult.ringSize() > 0) {
			mRetryBtn.setVisibility(View.GONE);
			mRingResult = ringResult;
			switchToListViewOrSearchFailedPad(true, mKeyWord);
			setRingListAdapter();

			if (mRingResult != null
					&& mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		} else {
			if (exceptionResult) { // 如果因为有异常走到了这里，重试按钮显示
				mSearchFailedLayout.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mRetryBtn.setVisibility(View.VISIBLE);
			} else {
				mRetryBtn.setVisibility(View.GONE);
				switchToListViewOrSearchFailedPad(false, mKeyWord);
			}
		}
	}

	/**
	 * 彩铃设置模式下只保留能设置为彩铃的铃音，正在播放的铃音被过滤时停止播放
	 */
	private void filterColorring(SearchRingAndSuitResult ringResult) {
		// Only filters in colour-ring mode and only when the config has a caller; with no login
		// the operator stays 0. The same list object is cleared and refilled. Example: list [A, B,
		// C] with C playing and B not allowed becomes [A, C], and mCurPlayIndex becomes 1. Had C
		// been dropped instead, playback would stop.
		boolean stopPlaying = false;
		if (mSettingType == SETTING_TYPE_COLORRING && ringResult != null
				&& ringResult.mRingList != null
				&& !ringResult.mRingList.isEmpty()) {
			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
			if (configInfo != null && configInfo.hasCaller()) {
				int operator = 0;
				if (configInfo != null && configInfo.isLogin()) {
					operator = configInfo.getOperator();
				}
				List list = new ArrayList();
				for (Object obj : ringResult.mRingList) {
					RingResItem item = (RingResItem) obj;
					if (item != null && item.isCanSetColorRingWithVip(operator)) {
						list.add(item);
						if (mPlayingItem != null
								&& mPlayingItem.getId().equalsIgnoreCase(item.getId())) {
							mCurPlayIndex = list.size() - 1;
							mAdapter.setPlayIndex(mCurPlayIndex);
						}
						continue;
					}
					if (item != null && mPlayingItem != null
							&& mPlayingItem.getId().equalsIgnoreCase(item.getId())) {
						stopPlaying = true;
					}
				}
				if (stopPlaying) {
					stopPlay();
				}
				ringResult.mRingList.clear();
				ringResult.mRingList.addAll(list);
			}
		}
	}

	/**
	 * An empty box shakes the edit field and sends nothing; otherwise the trimmed text is stored
	 * in the history and searched as a plain keyword.
	 */
	private void onSearchBtnClick() {
		CharSequence content = mEditText.getText();
		if (StringUtils.isEmpty(content)) {
			Animation shake = AnimationUtils
					.loadAnimation(mActivity, R.anim.shake);
			mEditText.startAnimation(shake);
		} else {
			mClickText = content.toString().trim();
			KeyWordHistory.getInstance().addKeyWord(mClickText);
			String keyword = mClickText;
			String singer = "";
			String song = "";
			startSearch(keyword, singer, song);
		}
	}

	/**
	 * Each new search replaces mSearchKey, which later paging compares with the result's key.
	 */
	private void requestRing(String keyWord, String singer, String song) {
		mSearchKey = new SearchKey(keyWord, singer, song); // the key that requestMoreRing pages
		boolean isHotKey = isHotKey(keyWord);

		// The first page uses search type "1" and no search sid; later pages take both from the
		// returned result.
		SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(keyWord,
				singer, song, "1", null,
				isHotKey, wordFrom());
		if (mSettingType == SETTING_TYPE_COLORRING) {
			request.setColorringOnly(true);
		}
		request.setRequestId(SEARCH_RING_REQUEST_CODE);
		mRequestQueue
				.add(ProtocolRequestFactory.create(request, mRequestListener));
		// The 60000 ms wait dialog is tied to the request id, so onTimeout and onCancel know which
		// request to cancel.
		showWaitDialog(true, 60000, request.getRequestId());
	}

	/**
	 * Playback is stopped before the adapter is replaced, so no play index from the old list
	 * carries over to the new one.
	 */
	private void setRingListAdapter() {
		if (mRingResult == null) {
			mRingResult = new SearchRingAndSuitResult();
		}

		stopPlay();
		mAdapter = new SearchRingListAdapter(mActivity, mRingResult.mRingList, this,
				5, 0,
				mRefreshView.getRefreshableView());
		mRefreshView.setAdapter(mAdapter);
	}

	public void stopPlay() {
		stopPlayer();
	}

	/**
	 * Clears the history dropdown, returns early when nothing would change, otherwise cancels any
	 * paging and sends a fresh first-page request.
	 */
	private void startSearch(String keyWord, String singer, String song) {
		// 取消搜索关键字提示
		mEditText.dismissHistory();
		// A search with keyword, singer and song all empty does nothing.
		if (StringUtils.isEmpty(keyWord) && StringUtils.isEmpty(singer)
				&& StringUtils.isEmpty(song)) {
			return;
		}
		// If the visible list already shows rings for the same key, nothing is re-requested.
		if (mRingResult != null && mRingResult.isKeyWord(keyWord, singer, song)
				&& mRingResult.mRingList != null
				&& mRingResult.mRingList.size() > 0
				&& mRefreshView.getVisibility() == View.VISIBLE) {
			return;
		}

		if (mRingResult != null && mRefreshView.getVisibility() == View.VISIBLE) {
			if (mRingResult.mRingList != null && mRingResult.mRingList.size() > 0) {
				if (mRingResult.isKeyWord(keyWord, singer, song)) {
					return;
				}
				// The box text is checked too: when it matches the key of the shown result, or the
				// box has no text object, no request is made.
				Editable editable = mEditText.getText();
				if (editable == null) {
					return;
				} else if (editable != null
						&& mRingResult.isSameKeyStr(editable.toString())) {
					return;
				}
			}
		}
		cancelMoreRingRequest();
		cancelMoreSuitRequest();
		mTempRingResult = null;

		// The keyword sent is the edit-box text as typed; keyWord is used only for the checks
		// above. If the box yields null, the previous mKeyWord is sent, together with the singer
		// and song passed in.
		Editable editable = mEditText.getText();
		if (editable != null) {
			mKeyWord = editable.toString();
		}
		requestRing(mKeyWord, singer, song);
	}

	/**
	 * Returns the ring's path and name to the calling activity with RESULT_OK and closes it.
	 */
	private void onSetOK(String ringPath, String name) {
		Intent intent = new Intent();
		intent.putExtra("setting_ring_path", ringPath);
		intent.putExtra("setting_ring_name", name);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

	/**
	 * Keywords longer than 10 chars are cut to 10 plus "...". Example: "happybirthdaysong" becomes
	 * "happybirth..." (13 chars), so realTextLenth is 15 and fullLength is 17. The whole line
	 * takes the first colour, and chars 2 to 17 of "搜索“happybirth...”，0条结果", the quoted keyword,
	 * take the second. With both keyWord and mClickText null, a single space is shown.
	 */
	private CharSequence formatSearchFialed(String keyWord) {
		String text = keyWord == null ? mClickText : keyWord;
		if (text == null) {
			text = " ";
		}
		String dispTxt = text;
		if (dispTxt.length() > 10) {
			dispTxt = dispTxt.substring(0, 10);
			dispTxt += "...";
		}
		String tip = "搜索“%s”，0条结果";
		int fristHeadLenth = 2;
		int realTextLenth = dispTxt.length() + 2;// 双引号
		int fullLength = fristHeadLenth + realTextLenth;
		String bottomText = String.format(tip, dispTxt);
		SpannableString spanStr = new SpannableString(bottomText);
		int topTipColor = Color.parseColor("#5a5a5a");
		ForegroundColorSpan span = new ForegroundColorSpan(topTipColor);
		spanStr.setSpan(span, 0, bottomText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		int dispTxtColor = Color.parseColor("#f562b0");
		span = new ForegroundColorSpan(dispTxtColor);
		spanStr.setSpan(span, 2, fullLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spanStr;
	}

	private String getSetCRFailedTip() {
		return getString(R.string.cannot_set_colorring_tip);
	}

	/**
	 * Refilters the current list for the new login or caller state and redraws it; if nothing is
	 * left, it searches again with the box text, or with mKeyWord when the box is empty.
	 */
	private void refreshAndCheckUIData() {
		if (mRingResult != null && mAdapter != null) {
			filterColorring(mRingResult);
			mAdapter.notifyDataSetChanged();
		}
		if (mRingResult == null || mRingResult.mRingList == null
				|| mRingResult.mRingList.isEmpty()) {
			String text = mEditText.getText().toString();
			if (StringUtils.isNotEmpty(text)) {
				startSearch(text, "", "");
			} else if (StringUtils.isNotEmpty(mKeyWord)) {
				startSearch(mKeyWord, "", "");
			}
		}
	}

	/**
	 * Returns true while a page request is in flight, whether it was already running or just
	 * started; false tells onRefresh that there is nothing to page.
	 */
	private boolean requestMoreRing() {
		// 正在请求更多的铃音
		if (mIsRequestingMore) {
			return true;
		} else if (mSearchKey == null && StringUtils.isEmpty(mKeyWord)) {
			return false;
		} else if (mAdapter == null) {
			return false;
		} else if (mRingResult == null || !mRingResult.hasMore(mRingResult
				.getRingListSize())) {
			// 更多铃音也判断是否有更多
			return false;
		}

		mIsRequestingMore = true;
		SearchRingAndSuitRequest request = null;
		// With a search key, a request is built only when keyword, singer and song all equal those
		// of the shown result; any mismatch leaves request null and paging stops.
		if (mSearchKey != null) {
			if (StringUtils.isEqual(mSearchKey.keyword, mRingResult.mKeyWord)
					&& StringUtils.isEqual(mSearchKey.singer, mRingResult.mSinger)) {
				if (StringUtils.isEqual(mSearchKey.song, mRingResult.mSong)) {
					request = new SearchRingAndSuitRequest(mSearchKey.keyword,
							mSearchKey.singer, mSearchKey.song,
							mRingResult.mSearchType, mRingResult.mSearchSid,
							false, wordFrom());
				}
			}
		} else if (StringUtils.isNotEmpty(mKeyWord)) {
			request = new SearchRingAndSuitRequest(mKeyWord, "", "",
					mRingResult.mSearchType, mRingResult.mSearchSid,
					isHotKey(mKeyWord), wordFrom());
		}
		if (request == null) {
			mIsRequestingMore = false;
			return false;
		}

		if (mSettingType == SETTING_TYPE_COLORRING) {
			request.setColorringOnly(true);
		}
		// The next page reuses the result's page id and asks for its page index plus one.
		request.setPageId(mRingResult
				.getPageId());
		request.setPageIndex(mRingResult.getPageIndex() + 1);
		request.setRequestId(SEARCH_MORE_RING_REQUEST_CODE);
		// The 60 s timer shares the paging code, so onTimeout can clear mIsRequestingMore if no
		// reply comes back.
		startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60 * 1000);
		mRequestQueue.add(ProtocolRequestFactory.create(request,
				mRequestMoreListener));

		return true;
	}

	private void cancelRequest() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(Integer.valueOf(SEARCH_RING_REQUEST_CODE));
		}
	}

	/**
	 * The queue is released and set to null before the cancel helpers run, so those helpers skip
	 * the queue; the refresh reset and the suit-handler cancel still take effect.
	 */
	@Override
	public void onDestroy() {
		KeyWordHistory.getInstance().removeKeywordHandleListener(this);
		if (mRequestNetHelper != null) {
			mRequestNetHelper.cancel();
		}
		// 销毁时需要将mRequestQueue取消
		if(mRequestQueue != null) {
			RequestQueueHelper.release(mRequestQueue);
			mRequestQueue = null;
		}
		super.onDestroy();
		cancelMoreRingRequest();
		cancelMoreSuitRequest();
		cancelRequest();
		/** 退出播放 */
		stopPlayer();
		setPlayNotifiExitSecPgFlag();
	}

	/**
	 * Also resets the pull indicator so it does not keep spinning for a request that was dropped.
	 */
	private void cancelMoreRingRequest() {
		if (mRequestQueue != null) {
			mRequestQueue
					.cancelAll(Integer.valueOf(SEARCH_MORE_RING_REQUEST_CODE));
		}
		mRefreshView.onRefreshComplete();
	}

	private void cancelMoreSuitRequest() {
		if (mMoreSuitReqHandler != null) {
			mMoreSuitReqHandler.cancel();
			mMoreSuitReqHandler = null;
		}
	}

	/**
	 * Builds the fixed four-keyword default list.
	 */
	final List initDataList() {
		List dataList = new ArrayList();
		dataList.add("来电");
		dataList.add("短信");
		dataList.add("搞笑");
		dataList.add("经典");
		return dataList;
	}

	final void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	@SuppressLint("InflateParams")
	private View initView(LayoutInflater inflater) {
		mInflater = inflater;
		View view = mInflater.inflate(R.layout.search_result, null);

		mEditText = (ListHistoryEditText) view.findViewById(R.id.search_edit);
		mHistorylistView = (ListView) view
				.findViewById(R.id.history_text_listview);
		// The edit box shows its suggestions in the separate history list view, from the first
		// character typed.
		mEditText.setAdapterView(mHistorylistView);
		mEditText.setOnItemClickListener(mItemClickListener);
		mEditText.setThreshold(1);
		mClearBtn = view.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);
		if (StringUtils.isNotEmpty(mKeyWord)) {
			// Clearing and then appending leaves the cursor after the preset keyword.
			mEditText.setText("");
			mEditText.append(mKeyWord);
			mClearBtn.setVisibility(View.VISIBLE);
			mEditText.requestFocus();
		} else {
			mClearBtn.setVisibility(View.INVISIBLE);
		}
		MyTextWatcher textWatcher = new MyTextWatcher();
		mEditText.addTextChangedListener(textWatcher);
		mSearchBtn = (TextView) view.findViewById(R.id.search_btn);
		mRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.search_list_view);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnScrollListener(this);
		ListView refreshableView = mRefreshView
				.getRefreshableView();
		// 禁用掉listview的快速滚动
		refreshableView.setFastScrollEnabled(false);

		mSearchFailedLayout = view.findViewById(R.id.search_failed_layout);
		mSearchFailedView = (TextView) view.findViewById(R.id.search_failed);

		mRetryBtn = view.findViewById(R.id.reload_search_result);
		mRetryBtn.setOnClickListener(this);

		mRetrySearchListView = (ListView) view.findViewById(R.id.search_listview);
		mSeekRingBtn = view.findViewById(R.id.seekring);
		mSeekRingBtn.setOnClickListener(this);

		mEditText.setOnEditorActionListener(this);
		mSearchBtn.setOnClickListener(this);
		mSearchBtn.setTextColor(Color.parseColor("#f2438c"));
		/** 初始化搜索结果数据 */
		if (mRingResult != null) {
			onSearchRingResult(mRingResult, false);
		} else {
			startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
		}
		return view;
	}

	@Override
	public CharSequence getTitle() {
		return "搜索结果";
	}

	/**
	 * Handles taps in the history dropdown: the chosen entry fills the box and is searched, and
	 * the keyboard is hidden.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the shown list, mHistoryListAdapter's.
			if (position < mHistoryListAdapter.getCount()) {
				mClickText = (String) mHistoryListAdapter.getItem(position);
				mEditText.setText(mClickText);
				startSearch(mClickText, "", "");
				hideInputMethod();
				mClearBtn.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Bundle.getInt yields 0 for a missing key, so a missing setting type means colour ring
		// and a missing source means source 0.
		Bundle bundle = getArguments();
		mSearchKey = (SearchKey) bundle.getSerializable(SEARCH_RESULT_KEY_SEARCHKEY);
		if (mSearchKey == null) {
			// Without a search key the activity is closed, and an empty key keeps initView from
			// reading fields of a null mSearchKey.
			mActivity.finish();
			mSearchKey = new SearchKey(""); // searches nothing while the page closes
		}

		mKeyWord = mSearchKey.mFmtedName;
		mSettingType = bundle.getInt(SEARCH_RESULT_KEY_SETTINGTYPE);
		mFromType = bundle.getInt(SEARCH_RESULT_KEY_RESULT_FROM);
		mContactInfo = (ContactInfo) bundle.getSerializable(KEY_SETTING_CONTACTINFO);

		return initView(inflater);
	}

	/**
	 * Applies the configured hint, starts the cache load, and builds the history adapter filled
	 * with the current keyword history.
	 */
	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null) {
			String searchHit = configInfo.getSearchHint();
			if (!StringUtils.isEmpty(searchHit)) {
				mEditText.setHint(searchHit);
			}
		}
		// 加载缓存数据
		CacheForEverHelper.execute(mLoadRunnable);
		mHistoryWordList = new ArrayList<String>();
		mHistoryListAdapter = new ArrayAdapter<String>(mActivity, R.layout.textsearchitem, mHistoryWordList);
		mEditText.setAdapter(mHistoryListAdapter);
		mHistoryListAdapter.setNotifyOnChange(true);
		// Registers for history changes; onDestroy removes this listener.
		KeyWordHistory.getInstance().addKeywordHandleListener(this);
		List history = KeyWordHistory.getInstance().getKeywordHistoryListV2();
		if (history != null) {
			changeDataSet(history);
		}
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}

	/**
	 * True while a scroll gesture is in progress, so the keyboard is hidden once per gesture
	 * rather than on every state change.
	 */
	private boolean mHandleInputMethod = false;
	private ListView mHistorylistView;
	/**
	 * Shows the clear button exactly when the box has text.
	 */
	private EditTextChangeListener mTextChangeListener = new EditTextChangeListener() {
		public void onTextChanged(String text) {
			if (text != null) {
				if (StringUtils.isEmpty(text)) {
					mClearBtn.setVisibility(View.GONE);
				} else {
					mClearBtn.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void onTextChanged() {
		}
	};

	NetWorkListener mNetWorkListener = new NetWorkListener() {
		@Override
		public void onNetWorkResult(boolean success) {
		}
	};

	/**
	 * The first onTextChanged call only records the text in oldstr and returns whether or not it
	 * changed; later calls toggle the clear button and drop any pending MSGID_INIT_HOTKEY_LAYOUT.
	 */
	class MyTextWatcher implements TextWatcher {
		// 首次文本变化只记录内容，不更新界面
		private boolean isFirstChange = true;
		String oldstr = "";

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, int start,
				final int before, int count) {
			if (s != null && isFirstChange) {
				String newstr = s.toString();
				isFirstChange = false;
				if (newstr.equals(oldstr)) {
					return;
				} else {
					oldstr = newstr;
					return;
				}
			}
			if (s == null) {
				return;
			}
			if (s != null && StringUtils.isEmpty(s.toString())) {
				mClearBtn.setVisibility(View.GONE);
			} else {
				mClearBtn.setVisibility(View.VISIBLE);
			}

			mHandler.removeMessages(MSGID_INIT_HOTKEY_LAYOUT);
		}
	}

	/**
	 * From API 14 the existing history adapter is refilled, and with notify-on-change on, clear
	 * and addAll each update the dropdown; older versions get a new adapter over list.
	 */
	@SuppressLint("NewApi")
	public void changeDataSet(List list) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (mHistoryWordList != null && mHistoryListAdapter != null) {
				mHistoryListAdapter.clear();
				mHistoryListAdapter.addAll(list);
			}
		} else {
			mEditText.setAdapter(new ArrayAdapter(mActivity,
					R.layout.textsearchitem, list));
		}
	}

	@Override
	public void onKeywordListChanged(final List list) {
		// changeDataSet touches the adapter, so the update is moved onto the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				changeDataSet(list);
			}
		});
	}

	@Override
	protected void handleOtherCommand(int command) {
		super.handleOtherCommand(command);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Sent by onRefresh when there is nothing to page: it stops the indicator and tells the
		// user that there are no more results.
		case MSG_REFRESH_COMPLETE:
			/** 加载完成-停止加载 **/
			mRefreshView.onRefreshComplete();
			toastNoMore();
			break;
		case MSGID_INIT_HOTKEY_LAYOUT:
			SearchLabelAdapter searchAdapter = new SearchLabelAdapter(mActivity,
					mDefaultList, SearchResultFragment.this);
			mRetrySearchListView.setAdapter(searchAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * The keyboard is hidden on the first touch-scroll or fling state of a gesture; any other
	 * state ends the gesture.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if (!mHandleInputMethod) {
				hideInputMethod();
			}
			mHandleInputMethod = true;
			break;
		default:
			mHandleInputMethod = false;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {
			onSearchBtnClick();
			// mFromType is set after the search has been sent, so later paging and analytics
			// report source 1.
			mFromType = 1;
		} else if (v == mSeekRingBtn) {
		} else if (v == mRetryBtn) {
			startSearch(mKeyWord, "", "");
			hideInputMethod();
		} else if (v == mClearBtn) {
			// Clearing the box also brings the keyboard back for new input.
			mEditText.setText("");
			InputMethodManager imm = (InputMethodManager) mEditText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, 0);

		}
	}

	/**
	 * 默认关键字列表点击后搜索该关键字
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		if (mDefaultList != null && pos >= 0 && pos < mDefaultList.size()) {
			mClickText = (String) mDefaultList.get(pos);
			startSearch(mClickText, "", "");
		}
	}

	/**
	 * Callback from SearchLabelAdapter: the label fills the box with the cursor at its end and is
	 * searched.
	 */
	@Override
	public void onClickKeyWord(String keyWord) {
		mClickText = keyWord;
		mEditText.setText(keyWord);
		mEditText.setSelection(mClickText.length());
		startSearch(keyWord, "", "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the failed pad, when an earlier result and adapter exist, returns to that list
		// instead of leaving; otherwise playback stops and the activity closes. The back key is
		// always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean isFailedResult = mSearchFailedLayout.getVisibility() == View.VISIBLE
					&& mRingResult != null
					&& mAdapter != null;
			if (isFailedResult) {
				switchToListViewOrSearchFailedPad(true, null);
			} else {
				stopPlayer();
				mActivity.finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity.RESULT_OK is -1, so the first test holds whenever resultCode is 1; the toast
		// shows for REQUEST_CODE_SET_SPECIAL with resultCode 1.
		if (resultCode != Activity.RESULT_OK && requestCode == REQUEST_CODE_SET_SPECIAL && resultCode == 1) {
			toast("对不起，由于某种原因设置联系人来电失败了");
		}
	}

	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected PlayableItem createPlayableItem(Object audioData, String ext) {
		return audioData == null ? null : createPlayableItemByRingItem(
				(RingResItem) audioData, ext);
	}

	@Override
	protected String formatAudioCacheFileName(Object audioData) {
		return audioData == null ? null : formatPlayCacheFileByRingItem(
				(RingResItem) audioData);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem pi1, PlayableItem pi2,
			int audioIndex1, int audioIndex2) {
		// Two items count as the same only when they are one instance and the second index is the
		// current play index.
		return pi1 == pi2 && audioIndex2 == mCurPlayIndex;
	}

	/**
	 * adapterPos indexes mRingResult.mRingList; the play index and the "3" search event are set
	 * only when playOrStop returns 1.
	 */
	@Override
	public void onPlayItem(int adapterPos, int from) {
		if (mRingResult != null && mRingResult.mRingList != null
				&& !mRingResult.mRingList.isEmpty()) {
			mPlayingItem = (RingResItem) mRingResult.mRingList.get(adapterPos);
			if (mPlayingItem != null) {
				int result = playOrStop(mPlayingItem,
						5, adapterPos);
				if (1 == result) {
					mAdapter.setPlayIndex(adapterPos);
					analyseSearchEvt("3",
							mPlayingItem, adapterPos);
				}
			}
		}
	}

	/**
	 * The item most recently asked to play; filterColorring compares ids with it to move or stop
	 * playback.
	 */
	private RingResItem mPlayingItem;

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		// The list redraw is posted through mHandler.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onPlayerStopped() {
		// Play index -1 clears the playing mark in the list.
		super.onPlayerStopped();
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerError(String errorMsg) {
		super.onPlayerError(errorMsg);
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
		}
	}

	@Override
	public void onClickItem(int position, int from) {
		onPlayItem(position, from);
	}

	/**
	 * Maps colour ring (0) to "0", ringtone (1) to "1" and SMS (3) to "2"; alarm (2) and any
	 * other value give null.
	 */
	private String convertSetType(int settingType) {
		String result = null;
		switch (settingType) {
			case SETTING_TYPE_COLORRING:
				result = "0";
				break;
			case SETTING_TYPE_RINGRONE:
				result = "1";
				break;
			case SETTING_TYPE_NOTIFICATION:
				result = "2";
				break;
			default:
				break;
		}
		return result;
	}

	@Override
	public void onSetItem(int adapterPos, int from) {
		if (mRingResult != null && mRingResult.mRingList != null
				&& !mRingResult.mRingList.isEmpty()) {
			// The download index is set first because the later setting callbacks and analytics
			// read it back through getDownloadIndex.
			mAdapter.setDownLoadingIndex(adapterPos);
			mDownLoadItem = (RingResItem) mRingResult.mRingList.get(adapterPos);
			if (mDownLoadItem != null) {
				if (mSettingType != SETTING_TYPE_COLORRING) {
					// Non-colour modes go through setLocalRing with the converted type; the alarm
					// type converts to null.
					setLocalRing(convertSetType(mSettingType), mDownLoadItem);
				} else {
					// The colour-ring event is "5" for cool-ring items and "8" for others.
					setColorRing(mDownLoadItem, mDownLoadItem.isUnCheck());
					if(mDownLoadItem.isCoolRingRes()){
						analyseSearchEvt("5",
							mDownLoadItem, adapterPos);
					}else{
						analyseSearchEvt("8",
							mDownLoadItem, adapterPos);
					}
				}
			}
		}
	}

	/**
	 * After login, colour-ring setting goes on only if the chosen item fits the current operator;
	 * otherwise, when an item was chosen, the user is told why. The refresh refilters for the new
	 * login state and re-searches if the list ended up empty.
	 */
	@Override
	protected void onPhoneLoginSuccess() {
		if (mDownLoadItem != null && isCurOptCRRing(mDownLoadItem)) {
			super.onPhoneLoginSuccess();
		} else if (mDownLoadItem != null) {
            if (mDownLoadItem.isCoolRingRes()) {
                CoolRingDialog dialog = new CoolRingDialog(mActivity);
                dialog.show();
            } else {
                toast(getSetCRFailedTip());
            }
		}
		refreshAndCheckUIData();
	}

	/**
	 * 判断当前铃音能否设置为彩铃
	 */
	private boolean isCurOptCRRing(RingResItem operRingItem) {
		ConfigInfo configInfo = AppContext.getInstance()
				.getConfigInfo();
		// Unlike filterColorring, this test uses isCanSetColorRing rather than the Vip variant.
		int operator = 0;
		boolean hasCaller = configInfo != null && configInfo.hasCaller();
		if (hasCaller) {
			if (configInfo != null && configInfo.isLogin()) {
				operator = configInfo.getOperator();
			}
		}
		return hasCaller && operRingItem != null && operRingItem.isCanSetColorRing(operator);
	}

	/**
	 * Same handling as onPhoneLoginSuccess, but after a caller has been bound.
	 */
	@Override
	protected void bindCallerSuccess() {
		if (mDownLoadItem != null && isCurOptCRRing(mDownLoadItem)) {
			super.bindCallerSuccess();
		} else if (mDownLoadItem != null) {
            if (mDownLoadItem.isCoolRingRes()) {
                CoolRingDialog dialog = new CoolRingDialog(mActivity);
                dialog.show();
            } else {
                toast(getSetCRFailedTip());
            }
		}
		refreshAndCheckUIData();
	}

	/**
	 * Reverts the like state of the item sent with the request: a liked item with 10 likes becomes
	 * unliked with 9, and an unliked one gains one and becomes liked.
	 */
	final void onSetOrCancelLikeFailed(String errMsg, Object origRequestData) {
	    RingResItem orItem = (RingResItem) origRequestData;
	    if(orItem == null){
	    	return;
	    }
		if (orItem.isLike()) {
			orItem.addLikeCount(-1);
		} else {
			orItem.addLikeCount(1);
		}
		orItem.setLike(!orItem.isLike());
		mAdapter.notifyDataSetChanged();
		toast(errMsg);
	}

	@Override
	public void onOrderRingtoneSuccess(BaseResult result, int orderSrcType) {
		super.onOrderRingtoneSuccess(result, orderSrcType);
		// Ordering logs result "102", other order sources "108".
		if (orderSrcType == BusinessConfig.TYPE_ORDER) {
			analyseRingEvent(mSetColoRingInfo,
					"102");
		} else {
			analyseRingEvent(mSetColoRingInfo,
					"108");
		}
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult taskResult,
			int orderSrcType) {
		analyseRingEvent(mSetColoRingInfo,
				"109");
	}

	/**
	 * The event source code comes from getAnalyseOt for the current keyword and source.
	 */
	private void analyseRingEvent(RingResItem ringItem, String resultCode) {
		RingEventAnalyser.getInstance().analyseRingEvent(getAnalyseOt(mKeyWord), "1", "0",
				mKeyWord, ringItem.getId(), ringItem.getTitle(), resultCode);
	}

	/**
	 * qt is the source plus one, for example source 1 gives "2". A copy carries the shown result's
	 * sid, keyword and total with search type fixed to "5", so the shown result itself is not
	 * changed; mRingResult must be non-null.
	 */
	private void analyseSearchEvt(String resCode, RingResItem operateItem,
			int position) {
		String isHotWord = isHotKey(mKeyWord) ? "1" : "0";
		String qt = String.valueOf(mFromType + 1);
		SearchRingAndSuitResult analyseSearchResult = new SearchRingAndSuitResult();
		analyseSearchResult.mSearchSid = mRingResult.mSearchSid;
		analyseSearchResult.mKeyWord = mRingResult.mKeyWord;
		analyseSearchResult.mSearchType = "5";
		analyseSearchResult.setTotal(mRingResult.getTotal());
		SearchEventAnalyser.getInstance().analyseSearchEvent(analyseSearchResult,
				qt, isHotWord, operateItem, String.valueOf(position), resCode);
	}

	/**
	 * Sources 0 to 3 map to "6201" or to hot/non-hot pairs, for example source 2 with a hot
	 * keyword gives "6221"; an empty keyword or any other source gives null.
	 */
	private String getAnalyseOt(String keyWord) {
		String ot = null;
		if (!StringUtils.isEmpty(keyWord)) {
			if (mKeyWordsResult == null) {
				mKeyWordsResult = CacheForEverHelper.getKeywords();
			}
			boolean isHotKey = isHotKey(keyWord);
			switch (mFromType) {
				case 0:
					ot = "6201";
					break;
				case 1:
					ot = isHotKey ? "6211" : "6210";
					break;
				case 2:
					ot = isHotKey ? "6221" : "6220";
					break;
				case 3:
					ot = isHotKey ? "6231" : "6230";
					break;
				default:
					break;
			}
		}
		return ot;
	}

	/**
	 * 判断当前的搜索关键字是否为热搜
	 */
	private boolean isHotKey(String keyWord) {
		if (!StringUtils.isEmpty(keyWord)) {
			if (mKeyWordsResult == null) {
				mKeyWordsResult = CacheForEverHelper.getKeywords();
			}
			if (mKeyWordsResult != null && !mKeyWordsResult.isEmpty()) {
				for (Object word : mKeyWordsResult.getList()) {
					if (keyWord.equalsIgnoreCase((String) word)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sources 0 to 3 map to "1" to "4"; any other value gives null.
	 */
	private String wordFrom() {
		String wordFrom = null;
		switch (mFromType) {
		case 0:
			wordFrom = "1";
			break;
		case 1:
			wordFrom = "2";
			break;
		case 2:
			wordFrom = "3";
			break;
		case 3:
			wordFrom = "4";
			break;
		default:
			break;
		}
		return wordFrom;
	}

	@Override
	public void onCancelSet(String fromFlag) {
		// Cancel sources "1" and "2" log results "6" and "9"; any other source logs nothing.
		if ("1".equals(fromFlag)) {
			analyseSearchEvt("6",
					mSetColoRingInfo, mAdapter.getDownloadIndex());
		} else if ("2".equals(fromFlag)) {
			analyseSearchEvt("9",
					mSetColoRingInfo, mAdapter.getDownloadIndex());
		}
	}

	@Override
	public void onSetColorring(String src) {
		if ("1".equals(src)) {
			analyseSearchEvt("7",
					mSetColoRingInfo, mAdapter.getDownloadIndex());
		} else if ("2".equals(src)) {
			analyseSearchEvt(
					"10",
					mSetColoRingInfo, mAdapter.getDownloadIndex());
		}
	}

	@Override
	public void onOpenDiyRingEnter(int index) {
		// The DIY callbacks log the adapter's download index, not the index passed in.
		analyseSearchEvt(
				"27",
				mSetColoRingInfo, mAdapter.getDownloadIndex());

	}

	@Override
	public void onOpenDiyRingClickOK(int index) {
		analyseSearchEvt(
				"29",
				mSetColoRingInfo, mAdapter.getDownloadIndex());

	}

	@Override
	public void onOpenDiyRingClickCancel(int index) {
		analyseSearchEvt(
				"28",
				mSetColoRingInfo, mAdapter.getDownloadIndex());
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// When no page request is running or started, the indicator is stopped after 500 ms
		// through MSG_REFRESH_COMPLETE.
		if (!requestMoreRing() && !mIsRequestingMore) {
			mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 500);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final void startSetRingtone(File file, String soureName, String filePath) {
		// Strips the extension: "song.mp3" becomes "song", while a name such as ".mp3", with the
		// dot at 0, is kept whole.
		int index = soureName.lastIndexOf('.');
		if (index > 0) {
			soureName = soureName.substring(0, index);
		}
		boolean successOrFailed = false;
		int failedResId = -1;
		int successResId = -1;
		if (mSettingType == SETTING_TYPE_ALARM) {
			successOrFailed = RingSetHelper.setAlarm(mActivity,
					file.getAbsolutePath(), soureName);
			successResId = R.string.set_alarm_success;
			failedResId = R.string.set_alarm_failed;

			if (successOrFailed && mDownLoadItem != null) {
				analyseSearchEvt("12",
						mDownLoadItem, mAdapter.getDownloadIndex());
			}
		} else if (mSettingType == SETTING_TYPE_NOTIFICATION) {
			successOrFailed = RingSetHelper.setNotification(mActivity,
					file.getAbsolutePath(), soureName);
			successResId = R.string.set_sms_success;
			failedResId = R.string.set_sms_failed;

			if (successOrFailed && mDownLoadItem != null) {
				analyseSearchEvt("13",
						mDownLoadItem, mAdapter.getDownloadIndex());
			}
		} else if (mSettingType == SETTING_TYPE_RINGRONE) {
			// Without a contact id the system ringtone is set and the contacts are refreshed; with
			// one, only that contact's ring is set and the cached contact list is updated.
			if (mContactInfo == null || mContactInfo.getId() == null) {
				successOrFailed = RingSetHelper.setRingtone(mActivity,
						file.getAbsolutePath(), soureName);
				if (successOrFailed) {
					// 更新通讯录
					ContactDataManager.getInstance().notifyContactsChanged();
					if (mDownLoadItem != null) {
						analyseSearchEvt("11",
								mDownLoadItem, mAdapter.getDownloadIndex());
					}
				}
			} else {
				successOrFailed = RingSetHelper.setContactRing(mActivity,
						file.getAbsolutePath(), soureName, mContactInfo.getId());
				if (successOrFailed) {
					// 更新通讯录
					updateContactList(file.getAbsolutePath(), soureName);
					if (mDownLoadItem != null) {
						analyseSearchEvt("14",
								mDownLoadItem, mAdapter.getDownloadIndex());
					}
				}
			}
			// When a contact with a name is being set, the result is returned to the caller or a
			// failure toast shows, and the general handling below is skipped.
			if (mContactInfo != null && !StringUtils.isEmpty(mContactInfo.mName)) {
				if (successOrFailed) {
					onSetOK(file.getAbsolutePath(), soureName);
				} else {
					toast(R.string.set_ringring_failed);
					Logger.log("toast", "SelectRingViewEntity::11");
				}
				// setting from mContactInfo finish the entry
				return;
			} else {
				successResId = R.string.set_special_ringring_success;
				failedResId = R.string.set_ringring_failed;
			}
		}

		// In colour-ring mode no branch above runs, so both resource ids stay -1, no toast shows
		// and the activity stays open.
		if (!successOrFailed) {
			if (-1 != failedResId) {
				toast(failedResId,
						"SelectRingViewEntity::11");
			}
		} else {
			if (-1 != successResId) {
				Toast.makeText(MyApplication.getInstance(),
						successResId, Toast.LENGTH_LONG).show();
			}
			Intent intent = new Intent();
			intent.putExtra("setting_ring_path",
					file.getAbsolutePath());
			intent.putExtra("setting_ring_name", soureName);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}
	}

	@Override
	protected void onDownloadRingring(final String path) {
		// path is the ring's URL: the ring is downloaded first, and onDownloadCompleted sets the
		// downloaded file.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startDownload();
				// Download state 1 marks a running download, the value onClickDownloadCtl toggles
				// on.
				mAdapter.setDownloadState(1);
			}
		});
	}

	/**
	 * Updates the ring name and path of every cached contact whose id matches case-insensitively,
	 * then stores the list back.
	 */
	private void updateContactList(String path, String soureName) {
		if (mContactInfo != null && mContactInfo.getId() != null) {
			ArrayList list = (ArrayList) ContactDataManager.getInstance().getContactList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					ContactInfo info = (ContactInfo) list.get(i);
					if (info.getId() != null
							&& info.getId().equalsIgnoreCase(
									mContactInfo.getId())) {
						info.mRingName = soureName;
						info.mRingPath = path;
					}
				}
				ContactDataManager.getInstance().setContactList(list);
			}
		}
	}

	@Override
	public void onProgress(WebMusicItem item) {
		if (item != null && mActivity != null && mAdapter != null) {
			// The downloaded size and file length are read here and passed to the UI thread as
			// finals.
			final int pos = item.getCurrentDownloadingSize();
			final int max = item.getFileLength();
			Logger.log("XXXXX", "进度：" + pos + "/" + max);

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.updateProgress(pos, max);
				}
			});
		}
	}

	@Override
	public void onProgressMax() {
	}

	@Override
	public void onDownloadStarted(WebMusicItem item) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.setProgressDialog(ProgressDialog.STYLE_HORIZONTAL,
						true, false);
			}
		});
	}

	@Override
	public void onDownloadCompleted() {
		// stopDownload runs first so the finished downloader is released before the ring is set;
		// the file name becomes the ring name.
		if (mAdapter != null && mMusicItem != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 下载完成取消下载
					stopDownload();
					mAdapter.removeDialog();
					if (mMusicItem == null) {
						return;
					}
					if (!StringUtils.isEmpty(mMusicItem.getFilePath())) {
						startSetRingtone(new File(mMusicItem.getFilePath()),
								mMusicItem.getFileName(), null);
					}
				}
			});
		}
	}

	/**
	 * Closes the progress dialog and cancels the downloader; the size toast shows only when the
	 * file was too big and the fragment is still attached.
	 */
	@Override
	public void onError(final boolean sizeTooBig) {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.removeDialog();
					if (mWebDownload != null) {
						mWebDownload.cancel();
					}
					if (sizeTooBig && isDetached() == false) {
						toast(R.string.toast_msg_download_error_size);
						Logger.log("toast", "SearchResultViewEntity::4");
					}
				}
			});
		}
	}

	@Override
	public void onSdcardInvalid() {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopDownload();
					mAdapter.removeDialog();
					// State 0 resets the item's download control after a storage failure.
					mAdapter.setDownloadState(0);
					toast(R.string.toast_msg_sdcard_invalid);
					Logger.log("toast", "SearchResultViewEntity::5");
				}
			});
		}
	}

	@Override
	public void onSdcardSpaceError() {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopDownload();
					mAdapter.removeDialog();
					mAdapter.setDownloadState(0);
					toast(R.string.toast_msg_sdcard_error);
					Logger.log("toast", "SearchResultViewEntity::6");
				}
			});
		}
	}

	@Override
	public void onClickDownloadCtl(int position, int from) {
		// A running download (state 1) is stopped and marked 2; any other state starts a new
		// download from mDownLoadItem.
		if (mAdapter.getDownloadState() == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}

	/**
	 * Does nothing without an item or URL; otherwise it builds a new WebMusicItem and downloader
	 * into the download directory, with this fragment as the listener.
	 */
	final void startDownload() {
		String downloadUrl = null;
		if (mDownLoadItem != null) {
			downloadUrl = getDownloadUrl(mDownLoadItem);
		}
		if (StringUtils.isEmpty(downloadUrl)) {
			return;
		}

		String downloadName = mDownLoadItem != null ? getRingTitle(
				mDownLoadItem, downloadUrl) : "";

		mMusicItem = new WebMusicItem();
		mMusicItem.setFileDownloadUrl(downloadUrl);
		mMusicItem.setFileName(downloadName);

		mWebDownload = new WebDownloader(mMusicItem, mActivity,
				DownloadPathHelper.getInstance().getDownloadDir(), true);
		mWebDownload.setListener(this);
		mWebDownload.start();
	}

	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL also covers Enter from a hardware keyboard; routing through onClick sets the
		// source to 1 as for the button.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_NULL) {
			InputMethodManager imm = (InputMethodManager) mEditText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
							.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			onClick(mSearchBtn);
			return true;
		}
		return false;
	}

	@Override
	public void onTimeout(RequestTimeout timeout, int reqCode) {
		super.onTimeout(timeout, reqCode);
		dismissWaitDialog();
		// A first-page timeout cancels that request; a paging timeout also clears the flag so the
		// user can pull again. Both show the timeout toast.
		switch (reqCode) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		case SEARCH_MORE_RING_REQUEST_CODE:
			mIsRequestingMore = false;
			cancelMoreRingRequest();
			break;
		default:
			break;
		}
		toast(R.string.network_timeout, "SearchResultViewEntity::3");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The dialog is the RequestTimeout whose id names the request; only the first-page search
		// is cancelled when the user dismisses it.
		int type = ((RequestTimeout) dialog).getRequestId();
		switch (type) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String requestEvent, Object rspExtData) {
		// A success schedules MSGID_LOVE_RING_TOAST after 1 s; a null or failed result goes to the
		// error path with code -1 and requestEvent as the message.
		boolean isSuc = (result != null && !result.requestFailed());
		if (isSuc) {
			mHandler.sendEmptyMessageDelayed(MSGID_LOVE_RING_TOAST, 1000);
		} else {
			onBackgroundPoolRequestError(-1, requestType, requestEvent, rspExtData);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestType, final String errorMessage, final Object rspExtData) {
		// Only requestType 133 is handled: the like change is undone on the handler thread, with
		// errorMessage as the toast text and rspExtData as the item.
		switch (requestType) {
		case 133:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onSetOrCancelLikeFailed(errorMessage, rspExtData);
				}
			});
			break;
		default:
			break;
		}
	}
}
