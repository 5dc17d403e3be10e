/*
 * Drives a ring-search result screen. The constructor stores the search key and an optional
 * preloaded result, and createView inflates the layout. It then either shows that result or sends
 * a search request through a Volley queue. Search replies pass through onSearchRingResult, which
 * falls back to a cached result on failure and caches non-empty successes; initLayout then picks
 * the result list, the zero-result pad or the retry button. Pulling from the end asks for the next
 * page, which is merged into mRingResult, while the adapter's callbacks drive playback, like
 * toggles, downloads and colour-ring setting, several of them reported to the event analysers.
 * Downloads share mDownloadingItem, mMusicItem and mWebDownload, and their listener callbacks move
 * to the UI thread before touching the adapter.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.EditTextChangeListener;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.control.dialog.DiyRingListener;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.network.NetRequestHelper;
import com.iflytek.control.network.NetWorkListener;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.BackgroundPoolRequestListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.ProtocolRequestFactory;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.ProtocolRequestListener;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.WebDownloader;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.BusinessConfig;
import com.iflytek.ui.helper.RingDetailEvent;
import com.iflytek.ui.helper.RequestQueueHelper;
import com.iflytek.ui.helper.SearchEventAnalyser;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.RingEventAnalyser;
import com.iflytek.ui.search.SearchLabelAdapter;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.KeywordHandleListener;
import com.iflytek.utility.RequestSender;
import com.iflytek.utility.BackgroundPoolListener;
import com.iflytek.utility.Logger;
import com.iflytek.utility.NetworkUtils;
import com.iflytek.utility.RingSetHelper;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面
 */
@SuppressLint("InflateParams")
public class SearchResultViewEntity extends BaseBLIViewEntity
		implements  View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		DiyRingListener, BackgroundPoolRequestListener, SearchLabelAdapter.OnSearchKeyWordsListener,
		SearchRingListAdapter.OnSearchRingClickListener, BackgroundPoolListener, KeywordHandleListener {

	/**
	 * Ids set on the search requests. cancelRequest and cancelMoreRingRequest pass the same values
	 * to cancelAll, and onTimeout and onCancel switch on them to tell the first search from a page
	 * request.
	 */
	private final static int SEARCH_RING_REQUEST_CODE = -1;		// 搜索歌曲请求code
	private final static int SEARCH_MORE_RING_REQUEST_CODE = -2;		// 搜索更多歌曲请求code
	
	/**
	 * Message ids handled in handleOtherUIMessage; the default keyword list uses a bare 400
	 * instead, sent by mLoadRunnable.
	 */
	public static final int MSG_REFRESH_COMPLETE = 100;		//刷新完成
	public static final int MSGID_LOVE_RING_TOAST = 200;//喜欢成功提示
	public static final int MSGID_DISMISS_DLG = 203;
	
	/**
	 * Replaced by the editor's text each time startSearch sends a request, so it is the key that
	 * paging, caching and analytics use.
	 */
	private String mKeyWord;					// 关键字
	/**
	 * The result being shown. Page replies are merged into it, and the pull mode follows its
	 * hasMore.
	 */
	private SearchRingAndSuitResult mRingResult;		// 铃声数据
	private WebDownloader mWebDownload;			// web文件
	
	private SearchKey mSearchKey;
	
	NetRequestHelper mRequestNetHelper;		// 网络请求帮助类
	private String mHotKeyWord;					//热点关键字，来自热词，热点标签等
		
	/**
	 * 搜索结果适配器
	 */
	SearchRingListAdapter mAdapter;				
	/**
	 * 单击热点词条、标签的方式
	 */
	int mFromType;								
	/**
	 * 编辑框
	 */
	ListHistoryEditText mEditText;				
	/**
	 * 搜索按钮
	 */
	TextView mSearchBtn;
	/**
	 * 搜索结果
	 */
	private PullToRefreshListView mRefreshView;	
	/**
	 * 是否正在请求后续铃声
	 */
	boolean mIsRequestingMore = false;			
		
	QuerySearchMatchWordResult mSearchMatchWordResult;	// 匹配词结果
	
	/**
	 * Ring the like button was last pressed on, kept so enjoyRing can still run after a login
	 * finishes.
	 */
	private QueryRingResListResult.RingResItem mEnjoyRingMark; /**当前喜欢的铃声**/
	/**
	 * Like state from before the toggle in enjoyRing; likeRingOk shows its opposite as the new
	 * state.
	 */
	private boolean mIsEnjoy; 
	private LikeRingResultDialog mLikeRingResultDlg; /**喜欢结果弹框**/
	
	
	/**
	 * Filled by mLoadRunnable and read only after message 400 reaches handleOtherUIMessage, or by
	 * onItemClick, which checks it for null.
	 */
	List mDefaultList;				   //默认数据
	private ListView mRetrySearchListView;   //搜索 失败重新输入listView
	
	private RequestHandler mMoreSuitReqHandler;			// 更多配曲请求句柄

	/**
	 * Built when the object is created. onDestroy releases it and sets it to null, after which the
	 * cancel helpers skip it.
	 */
	private com.android.volley.RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());

	SetLocalRingDialog mSetLocalRingDlg;

	/**
	 * File being fetched by mWebDownload; onDownloadCompleted reads its stored name as the ring's
	 * local path.
	 */
	WebMusicItem mMusicItem;

	/**
	 * True for a yellow-button download: a finished file then reopens the row instead of being set
	 * as a local ring.
	 */
	boolean mOnlyDownload = false;

	
	/**
	 * fromType is the keyword source (0 to 3) used by wordFrom, getFromType and the analysers. A
	 * non-null ringResult is tagged with the key's formatted name and later shown by initView
	 * without sending a request.
	 */
	public SearchResultViewEntity(Context context,
			Application app, AnimationActivity activity, SearchKey searchKey, int fromType,
			SearchRingAndSuitResult ringResult) {
		super(context, app, activity);
		
		mFromType = fromType;
		if(fromType==0)
			mHotKeyWord = searchKey.mFmtedName;
		
		mSearchKey = searchKey;
		mKeyWord = searchKey.mFmtedName;
		
		if(ringResult != null) {
			mRingResult = ringResult;
			mRingResult.mKeyStr = mKeyWord;
		}
	}
	
	private QueryRingResListResult.RingResItem mShareRingLabel; /**分享的铃声**/
	private boolean mIsShareRingPlaying = false;
	
	private QueryKeywordsResult mKeyWordsResult;
	
	/**
	 * Reports a ring event with the origin code from getAnalyseOt; ringItem must be non-null
	 * because its id and title are read.
	 */
	private void analyseRingEvent(QueryRingResListResult.RingResItem ringItem,String eventCode){
		RingEventAnalyser.getInstance().analyse(getAnalyseOt(mKeyWord), "1", "0", mKeyWord, ringItem.getId(),
				ringItem.getTitle(), eventCode);
	}
	/**
	 * 事件分析
	 * @param doTac
	 *            操作码
	 * @param item
	 *            铃声
	 * @param resultItemIndex
	 *            铃声在结果中的下标
	 */
	final void analyseSearchEvt(String doTac, QueryRingResListResult.RingResItem item, int resultItemIndex) {
		// "1" only when the current keyword matches a cached hot keyword, ignoring case.
		String isRecom = "0";
		if (isHotKey(mKeyWord)) {
			isRecom = "1";
		}
		
		// mFromType 0 to 3 becomes "1" to "4"; for example, typed input (1) reports "2".
		String source = String.valueOf(mFromType + 1); //关键字来源
		SearchEventAnalyser.getInstance().analyse(mRingResult, source, isRecom, item, String.valueOf(resultItemIndex), doTac);
	}
	
	/**
	 * 加载默认推荐关键字
	 */
	private Runnable mLoadRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Started through CacheForEverHelper.execute from onAsyncAction. The message makes
			// handleOtherUIMessage build the adapter on the handler's thread.
			mDefaultList = initDataList();
			mUIHandler.obtainMessage(400).sendToTarget();
		}
	};

	/**
	 * 默认推荐关键字
	 */
	final List initDataList() {
		ArrayList list = new ArrayList<>();
		list.add("来电");
		list.add("短信");
		list.add("搞笑");
		list.add("经典");
		return list;
	}
	
	/**
	 * 请求数据
	 */
	private void requestRing(String keyword, String singer, String song) {
		// The first request always uses search type "1" with no sid; the hot-key flag and the word
		// source from wordFrom go with it.
		SearchRingAndSuitRequest searchRingAndSuitRequest = new SearchRingAndSuitRequest(keyword, singer,
				song, "1", null,
				isHotKey(keyword),wordFrom());
		searchRingAndSuitRequest.setRequestId(SEARCH_RING_REQUEST_CODE);
		mRequestQueue.add(ProtocolRequestFactory.create(
				searchRingAndSuitRequest, mRequestListener));
		// The wait dialog carries the request id, which onTimeout and onCancel switch on to cancel
		// this search.
		showWaitDialog(60000, true, searchRingAndSuitRequest.getRequestId());
	}
	
	/**
	 * 曲搜请求监听器
	 */
	private ProtocolRequestListener mRequestListener = new ProtocolRequestListener<SearchRingAndSuitResult>() {

		@Override
		public void onRequestCompleted(
				ProtocolRequest<SearchRingAndSuitResult> request,
				SearchRingAndSuitResult result) {
			// Both outcomes stop the timeout and close the dialog first. An error passes null with
			// hasError true, so initLayout can show the retry button when no cached result exists.
			cancelTimeout(SEARCH_RING_REQUEST_CODE);
			dismissWaitDialog();
			
			onSearchRingResult(result, false);
		}

		@Override
		public void onRequestError(
				ProtocolRequest<SearchRingAndSuitResult> request, int errorType,
				String errorMsg) {
			cancelTimeout(SEARCH_RING_REQUEST_CODE);
			dismissWaitDialog();

			onSearchRingResult(null, true);
		}

	};


	/**
	 * Flips the like optimistically: the item's flag and count change and the list redraws before
	 * the request goes out. For an unliked ring with 10 likes, it becomes liked with 11. If the
	 * request fails, onSetOrCancelLikeFailed gets the same item back and returns it to 10.
	 */
	private void enjoyRing() {
		QueryRingResListResult.RingResItem ringResItem = mEnjoyRingMark;
		if (ringResItem != null) {
			RequestSender sender = MyApplication.getInstance().getRequestSender();
			// mIsEnjoy keeps the state from before the flip. The request asks for its opposite,
			// and it picks which failure text the request carries.
			mIsEnjoy = ringResItem.isLike();
			ringResItem.setLike(!mIsEnjoy);
			if (mIsEnjoy) {
				ringResItem.addLikeCount(-1); // 取消喜欢
			} else {
				ringResItem.addLikeCount(1); // 喜欢
			}
			
			mAdapter.notifyDataSetChanged();
			
			String userId=AppContext.getInstance().getConfigInfo().getUserId();
			sender.sendRequest(new SetOrCancelLikeRequest(
					userId, ringResItem.getId(),"5",!mIsEnjoy),
					mIsEnjoy ? String.format(
							"由于网络原因，取消喜欢\"%s\"失败",
							ringResItem.getTitle()):String.format(
									"由于网络原因，喜欢\"%s\"失败",
									ringResItem.getTitle()), mEnjoyRingMark, this);

		}
	}
	
	 
	View mClearBtn;

	/**
	 * 搜索结果显示区
	 */
	private View mSearchFailedLayout;
	/**
	 * 搜索失败显示
	 */
	private TextView mSearchFailedView;
	/**
	 * 重新查询按钮
	 */
	private View mRetryBtn;
	private View mSeekRingBtn;

	private LayoutInflater mInflater;
	private String mClickText;

	private ListView mHistorylistView;
	private List mHistoryWordList;
	private ArrayAdapter mHistoryListAdapter;

	/**
	 * 初始化布局
	 */
	private View initView() {
		
		// Wires the editor, the history list, the pull-to-refresh list and the failure pad before
		// anything is shown. The search at the end must come last, because startSearch and
		// initLayout use these views.
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.search_result, null);
		
		//搜索框
		mEditText = (ListHistoryEditText) view.findViewById(R.id.search_edit);
		mHistorylistView=(ListView) view.findViewById(R.id.history_text_listview);
		
		// The history list is attached to the editor; the TextWatcher below shows it only while
		// the editor is empty.
		mEditText.setAdapterView(mHistorylistView);
		
		mEditText.setOnItemClickListener(mItemClickListener);
		mEditText.setThreshold(1);
		
		//清空按钮
		mClearBtn = view.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);
		if (StringUtils.isNotEmpty(mKeyWord)) {
			mEditText.setText("");
			mEditText.append(mKeyWord);
			mClearBtn.setVisibility(View.VISIBLE);
			mEditText.requestFocus();
		} else {
			mClearBtn.setVisibility(View.INVISIBLE);
		}
		
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows the history list, and any text hides it.
				if(s.length()==0){
					mHistorylistView.setVisibility(View.VISIBLE);
				}else{
					mHistorylistView.setVisibility(View.GONE);
				}
			}
		});
		
		mSearchBtn = (TextView) view.findViewById(R.id.search_btn);
	
		//搜索结果
		mRefreshView = (PullToRefreshListView)view.findViewById(R.id.search_list_view);
		
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnScrollListener(this);
		((ListView)mRefreshView.getRefreshableView()).setFastScrollEnabled(false);

		mSearchFailedLayout = view.findViewById(R.id.search_failed_layout);
		mSearchFailedView = (TextView)view.findViewById(R.id.search_failed);
		mRetryBtn = view.findViewById(R.id.reload_search_result);
		mRetryBtn.setOnClickListener(this);
		
		/**搜索error重新输入的列表**/
		mRetrySearchListView = (ListView) view.findViewById(R.id.search_listview);
		
		mSeekRingBtn = view.findViewById(R.id.seekring);
		mSeekRingBtn.setOnClickListener(this);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches on a hardware key event or IME_NULL. Any other IME action with a null
				// event is answered true without searching.
				if (event != null || actionId == EditorInfo.IME_NULL) {
					onSearchBtnClick();
				}
				return true;
			}
		});
		
		mSearchBtn.setOnClickListener(this);
		mSearchBtn.setTextColor(mContext.getResources().getColor(R.color.client_normal_red));

		// A result handed to the constructor is shown without a request; otherwise the stored
		// key's keyword, singer and song are searched.
		if(mRingResult != null) {
			onSearchRingResult(mRingResult, false);
		} else {
			startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
		}
		return view;
	}

	@Override
	protected View createView() {
		return initView();
	}


	/**检查是否是热词
	 * @param keyWord
	 */
	private boolean isHotKey(String keyWord) {
		// Loads the cached hot keywords once into mKeyWordsResult. A null or empty keyword, or a
		// missing or empty list, gives false. Entries are compared ignoring case, so "ABC" matches
		// "abc".
		if(!StringUtils.isEmpty(keyWord)) {
			if(mKeyWordsResult == null) {
				mKeyWordsResult = CacheForEverHelper.getKeywords();
			}
			if(mKeyWordsResult!=null && !mKeyWordsResult.isEmpty()) {
				for(Object hotKey: mKeyWordsResult.getList()) {
					if(keyWord.equalsIgnoreCase((String) hotKey)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**搜索 或 点击输入监听器
	 */
	private void onSearchBtnClick() {
			// Records the trimmed text in keyword history and searches it alone; an empty editor
			// only plays the shake animation. Text of only spaces passes the check but trims to
			// "", which startSearch then ignores because keyword, singer and song are all empty.
			CharSequence editCs = mEditText.getText();
			if (!StringUtils.isEmpty(editCs)) {
				mClickText = editCs.toString().trim();
				KeyWordHistory.getInstance().addKeyWord(mClickText);
				
				startSearch(mClickText, "", "");
			} else {
				
				Animation shakeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
				mEditText.startAnimation(shakeAnimation);
				
			}
	}

	/**隐藏输入法
	 */
	final void hideInputMethod() {
		InputMethodManager inputManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**设置本地铃声失败提示
	 * @param setType 1:来电铃声 2:闹铃 3:短信铃声
	 */
	final void hintSetLocalRingFaild(int setType) {
		// An open local-ring dialog is reset and redrawn before the toast; a setType outside 1 to
		// 3 only resets the dialog.
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetState();
			mSetLocalRingDlg.refresh();
		}
		switch (setType) {
		case 1:
			mActivity.toast(R.string.set_local_ring_failed_tip);
			break;
		case 2:
			mActivity.toast(R.string.set_local_alarm_failed_tip);
			break;
		case 3:
			mActivity.toast(R.string.set_local_sms_failed_tip);
			break;
		default:
			break;
		}
	}

	/**搜索指定关键字并记入历史
	 */
	final void searchKeyWord(SearchKey searchKey) {
		KeyWordHistory.getInstance().addKeyWord(searchKey.mFmtedName);
		startSearch(searchKey.keyword, searchKey.singer, searchKey.song);
	}

	/** 相应点击搜索按钮 或  搜索失败点击推荐关键字
	 */
	private void startSearch(String keyWord, String singer, String song) {
		// Nothing is sent when keyword, singer and song are all empty. While a non-empty list is
		// visible, searching the same key, or the text already shown, returns early, so repeated
		// taps do not fetch again.
		mEditText.hideHistory();
		if (!StringUtils.isEmpty(keyWord) || !StringUtils.isEmpty(singer) || !StringUtils.isEmpty(song)) {
			if (mRingResult != null && mRefreshView.getVisibility() == View.VISIBLE	&& mRingResult.mRingList != null
							&& mRingResult.mRingList.size() > 0) {
				if(mRingResult.isKeyWord(keyWord, singer, song)) {
					// 搜索的关键字与当前关键字一致，不作处理
					return;
				} else {
					Editable editable = mEditText.getText();
					if (editable == null || mRingResult.isSameKeyStr(editable.toString())) {
						return;
					}
				}
			}
			// Pending page and suit requests are cancelled, and the page flag cleared, before the
			// new search starts.
			cancelMoreRingRequest();
			cancelMoreSuitRequest();

			// Cleared so that a search which finds nothing and has no cache shows the failure pad
			// rather than the previous result.
			mTempRingResult = null;
			// The keyword sent is the editor's text, not the keyWord argument, which only takes
			// part in the early-return check. Callers such as onItemClick on a default keyword do
			// not put their key in the editor.
			Editable editable = mEditText.getText();
			if (editable != null) {
				mKeyWord = editable.toString();
			}
			requestRing(mKeyWord, singer, song);
		}
	}

	/**更多配铃请求监听器
	 */
	private ProtocolRequestListener mRequestMoreListener = new ProtocolRequestListener<SearchRingAndSuitResult>() {

		@Override
		public void onRequestCompleted(
				ProtocolRequest<SearchRingAndSuitResult> request,
				SearchRingAndSuitResult result) {
			// The page flag is cleared on both outcomes so the next pull can ask again; an error
			// hands on null, which shows a retry toast.
			cancelTimeout(SEARCH_MORE_RING_REQUEST_CODE);
			mIsRequestingMore = false;
			onSearchMoreResult(result);
		}

		@Override
		public void onRequestError(
				ProtocolRequest<SearchRingAndSuitResult> request, int errorType,
				String errorMsg) {
			cancelTimeout(SEARCH_MORE_RING_REQUEST_CODE);
			mIsRequestingMore = false;
			onSearchMoreResult(null);
		}

	};
	/**重置刷新视图
	 * @param haveData
	 */
	private void switchToListViewOrSearchFailedPad(boolean haveData, String keyWord) {
		if(haveData) {
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
		} else {
			mSearchFailedLayout.setVisibility(View.VISIBLE);
			mSearchFailedView.setText(formatSearchFialed(keyWord));
			mRefreshView.setVisibility(View.GONE);
		}
	}
	
	private CharSequence formatSearchFialed(String keyWord) {
		// A null keyword falls back to the last clicked text, then to a single space.
		if(keyWord == null) {
			keyWord = mClickText;
		}
		if(keyWord == null) {
			keyWord = " ";
		}
		
		// Keywords longer than ten characters are cut to ten plus "...".
		int count = 10;
		if(keyWord.length()>count) {
			keyWord = keyWord.substring(0,count)+"...";
		}
		
		// The highlight starts after the two-character prefix 搜索 and covers the keyword with its
		// two quote marks. For "abc" the text is 搜索“abc”，0条结果 and the range is 2 to 7, exactly
		// “abc”.
		int begin = 2;
		int end = begin+(keyWord.length()+2);
		
		String text =String.format("搜索“%s”，0条结果", keyWord);
		Spanned spanned = new SpannableString(text); 
		
		// Grey spans the whole text; red spans the keyword range computed above.
		ForegroundColorSpan rSpan =new ForegroundColorSpan (Color.parseColor("#5a5a5a"));
		((Spannable)spanned).setSpan(rSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
		
		ForegroundColorSpan bSpan =new ForegroundColorSpan(mContext.getResources().getColor(R.color.client_normal_red));
		((Spannable)spanned).setSpan(bSpan, begin, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spanned;
	}
	

	private QueryRingResListResult.RingResItem mViewDetailItem; //查看详情铃声

	/**响应铃声详情按钮事件
	 */
	@Override
	public void onClickDetail(int index, QueryRingResListResult.RingResItem ringResItem) {
		// Opens the detail screen and stores what playback needs when it returns.
		// mCurPlayDetailData is read back in onActivityResult for
		// REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, and the RingDetailEvent on the application
		// carries the result, hot flag, index and source.
		mViewDetailItem = ringResItem;
		gotoRingDetailActivity(ringResItem, mCurPlayCategory, index, true, getFromType(), "0", mKeyWord);

		mCurPlayDetailData = new SearchPlayDetailData(mCurPlayCategory, index, null, new PlayNotificationItem(
				mKeyWord, ringResItem.getId(), 
				ringResItem.getTitle(), ringResItem.mSinger, ringResItem), ringResItem);

		MyApplication.getInstance().setRingDetailEvent(
				new RingDetailEvent(mRingResult, isHotKey(mKeyWord) ? "1" : "0",
						index, String.valueOf(mFromType + 1)));

		analyseSearchEvt("24", ringResItem, index);
		
	}

	@Override
	protected void handleOtherCommand(int resultCode) {
		super.handleOtherCommand(resultCode);
		// Only CMD_SHARE2 is handled here; it shares the ring saved by onClickShare.
		switch (resultCode) {
		case CMD_SHARE2:
			if (mShareRingLabel != null) {
				shareRingItem(mShareRingLabel);
			}
			break;
		}
	}
	

	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
			case MSG_REFRESH_COMPLETE:
				mRefreshView.onRefreshComplete();
				break;
			case MSGID_LOVE_RING_TOAST:
				likeRingOk();
				break;
			case MSGID_DISMISS_DLG:
				if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
					mLikeRingResultDlg.dismiss();
				}
				break;
			// Sent by mLoadRunnable; the default keywords become the list in mRetrySearchListView,
			// whose taps come back to onItemClick.
			case 400: // 默认推荐关键字已加载
				SearchLabelAdapter adapter=new SearchLabelAdapter(mActivity, mDefaultList, this);
				mRetrySearchListView.setAdapter(adapter);
				break;
		}
	}

	/**喜欢成功 动画
	 */
	private void likeRingOk() {
		// The dialog shows the new state, the opposite of mIsEnjoy. It is reused after its first
		// creation and dismissed one second later through MSGID_DISMISS_DLG.
		boolean isOpenLike = !mIsEnjoy;
		MyApplication.getInstance().setLikeState(isOpenLike);
		if (mLikeRingResultDlg == null) {
			mLikeRingResultDlg = new LikeRingResultDialog(mActivity, isOpenLike);
		} else {
			mLikeRingResultDlg.setLike(isOpenLike);
		}
		mLikeRingResultDlg.show();
		mUIHandler.sendEmptyMessageDelayed(MSGID_DISMISS_DLG, 1000L);
		
	}

	
	/**搜索结果后续数据处理
	 */
	final void onSearchMoreResult(SearchRingAndSuitResult result) {
		// The refresh spinner stops first, on every outcome.
		mRefreshView.onRefreshComplete();
		if (result == null) {
			toast(R.string.network_exception_retry_later, "SearchResultViewEntity::1");
		} else if (result.requestSuccess()) {
			// The reply is merged and its rings appended. The pull mode then follows hasMore for
			// the new list size, so pulling stops after the last page.
			mRingResult.merge(result);
			
			mRingResult.addRingList(result.mRingList);
			if(mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			
			if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		} else {
			// A failed reply with return code 1201 turns pulling off; other failures leave the
			// mode as it was.
			String errorCode = result.getReturnCode();
			if ("1201".equals(errorCode)) {
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	/**
	 * Last result with rings for the current search. startSearch clears it, and initLayout draws
	 * from it.
	 */
	private SearchRingAndSuitResult mTempRingResult;
	
	/**搜索结果处理
	 */
	final void onSearchRingResult(SearchRingAndSuitResult result,boolean hasError) {
		// A null or failed reply is replaced by the result cached under mKeyWord, if any; a
		// successful reply with rings is cached under mKeyWord. Only a result with at least one
		// ring replaces mRingResult and mTempRingResult, so an empty success after startSearch
		// leaves mTempRingResult null and shows the zero-result pad.
		if(result == null || !result.requestSuccess()) {
			// 从缓存提取搜索
			SearchRingAndSuitResult ringRes = CacheForEverHelper.getSearchResult(mKeyWord);
			if (ringRes != null) {
				result = ringRes;
			}
		} else {
			if(result.ringSize() > 0) {
				CacheForEverHelper.saveSearchResult(mKeyWord, result);
			}
		}

		if(result != null && result.ringSize() > 0) {
			mRingResult = result;
			mTempRingResult = result;
		}
		initLayout(mTempRingResult, hasError);//初始化布局
	}

	/**初始化布局
	 * @param ringResult
	 */
	private void initLayout(SearchRingAndSuitResult ringResult, boolean hasError) {
		// With rings, the list is shown with a fresh adapter and the pull mode comes from hasMore.
		// Without rings, a failed request shows only the retry button, hiding both list and pad,
		// while a successful empty one shows the zero-result pad.
		if (ringResult != null && ringResult.ringSize() > 0) {

			
			//拉起搜索结果了，不展示点击加载重试
			mRetryBtn.setVisibility(View.GONE);
			mRingResult = ringResult;
			mRingResult.mKeyStr = mKeyWord;

			switchToListViewOrSearchFailedPad(true, mKeyWord);
			setRingListAdapter();
			if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}else{
			
		
			if(hasError)
				{
				
				mSearchFailedLayout.setVisibility(View.GONE);//把搜索失败页面隐藏
				mRefreshView.setVisibility(View.GONE);//把原来的搜索列表隐藏
				mRetryBtn.setVisibility(View.VISIBLE);
				}else{
				mRetryBtn.setVisibility(View.GONE);
				
				switchToListViewOrSearchFailedPad(false, mKeyWord);
				}
			
		}
	}
	
	/**设置搜索结果铃声列表
	 */
	private void setRingListAdapter() {
		

		if(mRingResult == null) {
			mRingResult = new SearchRingAndSuitResult();
		}
		
		// The adapter gets mRingCount and the total minus it; for example, a total of 30 with
		// mRingCount 20 passes 20 and 10.
		mAdapter = new SearchRingListAdapter(mContext, 
				mRingResult.mRingList,
				(ListView) mRefreshView.getRefreshableView(),
				mKeyWord, 
				mRingResult.mRingCount, 
				mRingResult.getTotal() - mRingResult.mRingCount, this);

		mRefreshView.setAdapter(mAdapter);
		
		setPlayNotifiExitSecPgFlag();
	}

	private boolean mHandleInputMethod = false;

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// While the failure pad is visible, an empty editor returns without searching or hiding
			// the keyboard.
			if (mSearchFailedLayout.getVisibility() == View.VISIBLE) {//搜索错误
				Editable editable = mEditText.getText();
				if (StringUtils.isEmpty(editable)) {
					return;
				}else{
					onSearchBtnClick();
				}
				
			}else{
				onSearchBtnClick();
			}
			// The keyboard hides after any search started from a history tap.
			hideInputMethod();
		}
	};
	
	/**
	 * 更新历史关键字列表
	 * @param list
	 */
	@SuppressLint("NewApi")
	public void changeDataSet(List list) {
		// From API 14, the adapter made in onAsyncAction is cleared and refilled, and calls before
		// it exists do nothing. Older systems get a new ArrayAdapter for each change, since addAll
		// needs API 11.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (mHistoryWordList != null && mHistoryListAdapter != null){
				mHistoryListAdapter.clear();
				mHistoryListAdapter.addAll(list);
			}
		} else {
			ArrayAdapter historyAdapter = new ArrayAdapter(mActivity,R.layout.textsearchitem, list);
			mEditText.setAdapter(historyAdapter);
		}
	}

	@Override
	public void onKeywordListChanged(final List list) {
		// Posted to the UI thread because the adapter and the editor may only be changed there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				changeDataSet(list);
			}
		});
	}

	/**编辑框内容改变监听器
	 */
	private EditTextChangeListener mTextChangeListener = new EditTextChangeListener(){
		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
		}
	};

	/**
	 * 单击热点词条、标签的方式
	 */
	private String getFromType(){
		// Maps mFromType 0 to 3 to a source label for the detail screen; any other value gives
		// null.
		switch (mFromType) {
		case 0:return "search_hot";
		case 1:return "search_input";
		case 2:return "search_lenovo";
		case 3:return "search_ringlabel";	
		}
		return null;
	}
	/**
	 * Type 0 always gives "6201". Types 1 to 3 end in 1 for a hot keyword and in 0 otherwise, so
	 * typed input of a hot word gives "6211". An empty keyword or another type gives null.
	 */
	private String getAnalyseOt(String keyWord){
		String orignType=null;
		if(!StringUtils.isEmpty(keyWord)){
			if(mKeyWordsResult==null)mKeyWordsResult=CacheForEverHelper.getKeywords();
			boolean isHotKey = isHotKey(keyWord);
			switch (mFromType) {
			case 0:orignType="6201";break;
			case 1:orignType=isHotKey?"6211":"6210";break;
			case 2:orignType=isHotKey?"6221":"6220";break;
			case 3:orignType=isHotKey?"6231":"6230";break;
			}
		}
		return orignType;
	}
	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public CharSequence getTitle() {
		return "搜索结果";
	}

	/**
	 * The progress callbacks change the item's progress only while this is true.
	 */
	boolean mIsDownloadQieZi = false;

	/**
	 * 当前进度值
	 */
	int mProgressTick = 0;

	/**铃声item 在下载的
	 */
	QueryRingResListResult.RingResItem mDownloadingItem;

	/**
	 * 进度步长
	 */
	public static final int PROGRESS_STEP = 5;

	/**
	 * 下载回调
	 */

	@Override
	public void onDownloadCompleted() {
		// Runs on the UI thread, and only when an adapter and a music item exist. The stored file
		// becomes the item's local path; then a normal download goes on to set it as a local ring,
		// and a yellow-button download reopens the row instead. mDownloadingItem is cleared at the
		// end.
		if (mAdapter != null && mMusicItem != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mIsDownloadQieZi) {
						mDownloadingItem.setDownloadProgress(PROGRESS_STEP);
						mAdapter.notifyDataSetChanged();
					}
					mDownloadingItem.setLocalPath(mMusicItem.getStoredFileName());
					if (!mOnlyDownload){
						setLocalRing("4", mDownloadingItem);
					}else {
						onClickOpen(mAdapter.getOpenIndex(), mDownloadingItem);
					}
					mDownloadingItem = null;
				}
			});
		}
	}

	@Override
	public void onDownloadRingring(String path) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// To set the ring, its downloaded file becomes the phone ringtone; until it is
				// downloaded (and for a plain download) the download starts.
				String localPath = mDownloadingItem == null ? null : mDownloadingItem.getLocalPath();
				if (!mOnlyDownload && localPath != null && new File(localPath).isFile()) {
					// setRingtone reports success through its return value; a failure shows the
					// incoming-call variant of the hint.
					if (RingSetHelper.setRingtone(mActivity, localPath, mDownloadingItem.getTitle())) {
						toast(R.string.set_local_ring_success);
					} else {
						hintSetLocalRingFaild(1);
					}
				} else if (mDownloadingItem != null) {
					// Without a usable local file, the download starts and the adapter shows state
					// 1, which onClickDownloadCtrl treats as downloading.
					startDownload();
					mAdapter.setDownloadState(1);
				}
			}
		});
	}

	@Override
	public void onError(final boolean canRetry) {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Only retryable errors change the state and toast.
					if (canRetry) {
						mAdapter.setDownloadState(QieziDownloadable.STATE_ERROR);// 铃声重新下载
						toast("下载失败，没东西呢，您再试一次");
					}
				}
			});
		}
	}

	@Override
	public void onProgress(WebMusicItem musicItem) {
		if(musicItem != null && mActivity != null) {
			final int progress = musicItem.getCurrentDownloadingSize();
			final int fileSize = musicItem.getFileLength();
			Logger.log("XXXXX", "进度：" + progress + "/" + fileSize);
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mIsDownloadQieZi) {
						if (fileSize > 0) {
							// For 600 of 1000 bytes the ratio is 60 and the tick 12, so the item
							// gets 13 when the tick changed. When the whole file is in, the ratio
							// is forced to 100 and mProgressTick to 4. The tick of 20 then
							// differs, so the final update of 21 is always sent.
							int ratio = progress * 100 / fileSize;
							if (progress == fileSize) {
								ratio = 100;
								mProgressTick = PROGRESS_STEP - 1;
							}
							int procTick = ratio / PROGRESS_STEP;
							if (procTick != mProgressTick) {
								if(mDownloadingItem != null) {
									mDownloadingItem.setDownloadProgress(procTick + 1);
									mAdapter.notifyDataSetChanged();
								}
							}
							mProgressTick = procTick;
						}
					}
				}
			});
		}
	}

	@Override
	public void onProgressMax() {
	}

	@Override
	public void onSdcardInvalid() {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The no-SD-card dialog always shows; the adapter state changes only while
					// progress is tracked.
					if (mIsDownloadQieZi) {
						mAdapter.setDownloadState(QieziDownloadable.STATE_NET_ERROR);
						mAdapter.notifyDataSetChanged();
					}

					showSdcardNoneHintDialog();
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
					// Both branches toast about space. They differ only in the state shown:
					// STATE_COPY when progress is not tracked, STATE_NET_ERROR when it is.
					if (!mIsDownloadQieZi) {
						mAdapter.setDownloadState(QieziDownloadable.STATE_COPY);
						mAdapter.notifyDataSetChanged();
						toastSdcardNotEnoughSpace();
					} else {
						mAdapter.setDownloadState(QieziDownloadable.STATE_NET_ERROR);
						mAdapter.notifyDataSetChanged();
						toastSdcardNotEnoughSpace();
					}
				}
			});
		}
	}

	@Override
	public void onDownloadStarted(final WebMusicItem musicItem) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Progress starts at 0; mDownloadingItem must already be set when progress is
				// tracked.
				if (mIsDownloadQieZi) {
					mDownloadingItem.setDownloadProgress(0);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		
		// A configured hint replaces the editor's hint when it is non-empty.
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null) {
			String hint = configInfo.getSearchHint();
			if (!StringUtils.isEmpty(hint)) {
				mEditText.setHint(hint);
			}
		}
	
		// Default keywords load through CacheForEverHelper and arrive later as message 400.
		CacheForEverHelper.execute(mLoadRunnable);
		
		// The history adapter is created here, before changeDataSet, which only refills it once it
		// exists. Registering as a keyword listener makes later history changes refill it too, and
		// onDestroy removes that listener.
		mHistoryWordList = new ArrayList<String>();
		mHistoryListAdapter = new ArrayAdapter<String>(mActivity, R.layout.textsearchitem,mHistoryWordList);
		
		mEditText.setAdapter(mHistoryListAdapter);
		mHistoryListAdapter.setNotifyOnChange(true);
		KeyWordHistory.getInstance().addKeywordHandleListener(this);
		List history = KeyWordHistory.getInstance().getKeywordHistoryListV2();
		if (history != null) {
			changeDataSet(history);
		}
		
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}

	NetWorkListener mNetWorkListener = new NetWorkListener() {

		@Override
		public boolean isNetWorkOk() {
			return false;
		}
	};

	@Override
	protected void onPhoneLoginSuccess() {
		super.onPhoneLoginSuccess();
		switch (mBLIType) {
		// Set by loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2, ...) in onClickLike. It is reset to -1
		// first, so a later login does not like the ring again.
		case CMD_ENJOY_OR_CANCEL_RING2: // 登录后继续喜欢铃声
			mBLIType = -1;
			enjoyRing();
			break;
		}
	}

	@Override
	public void onClickPlay(int openIndex, QueryRingResListResult.RingResItem eventRingItem) {
		// openPos is read before playOrStop so a change to another row can be seen. A state of 1
		// is handled as a new play (event "3") and 0 as a pause (event "4"). Playing a row other
		// than the open one stops any download and resets its display.
		int openPos = mAdapter.getOpenIndex();

		this.mCurPlayRingResItem = eventRingItem;
		int preItemState = playOrStop(eventRingItem, openIndex);
		
		if(preItemState == 1) {
			mAdapter.setPlayingIndex(openIndex);// 设置铃声播放下标
			if(openPos != openIndex){
				stopDownload();
				mAdapter.setDownloadState(0);// 设置下载进度 隐藏下载ing图标,设置下载进度条为0
			}
			
			mAdapter.setPlayItem(mCurPlayItem);
			analyseSearchEvt("3", eventRingItem, openIndex);

			//播放次数
			mAdapter.addPlayCount(openIndex);
		}else if(preItemState == 0){
			//点击暂停
			analyseSearchEvt("4", eventRingItem, openIndex);
		}
		
		hideInputMethod();
	}

	@Override
	public void onClickRingItem(int position, QueryRingResListResult.RingResItem ringItem) {
		// A tap on the row acts like the play button.
		onClickPlay(position, ringItem);
	}
	

	
	/**分享铃声
	 * @param eventRingItem
	 */
	private void shareRingItem(QueryRingResListResult.RingResItem eventRingItem){
	}

	@Override
	public void onClickShare(int position, QueryRingResListResult.RingResItem ringItem) {
		// Stores detail data as onClickDetail does. The row counts as playing only if it is at
		// mCurPlayIndex, the player is PLAYING and its current item is mCurPlayItem. The ring is
		// kept for CMD_SHARE2 in handleOtherCommand.
		mCurPlayDetailData = new SearchPlayDetailData(mCurPlayCategory, position, null, new PlayNotificationItem(
				mKeyWord, ringItem.getId(),
				ringItem.getTitle(), ringItem.mSinger, ringItem), ringItem);
		PlayState state = getPlayer().getPlayState();
		PlayableItem playItem = getPlayer().getCurrentItem();
		if (mCurPlayIndex == position && state == PlayState.PLAYING && playItem == mCurPlayItem) {
			mIsShareRingPlaying = true;
		} else {
			mIsShareRingPlaying = false;
		}
		mShareRingLabel = ringItem;
	}

	/**点击设置按钮
	 * @param position
	 * @param ringItem
	 */
	@Override
	public void onClickSetColorRing(int position, QueryRingResListResult.RingResItem ringItem) {
		// Cool ring resources report event "5" and others "8"; a null item does nothing.
		if (ringItem != null) {
			setColorRing(ringItem, ringItem.isUnCheck());
			if (ringItem.isCoolRingRes()) {
				analyseSearchEvt("5", ringItem, position);
			} else {
				analyseSearchEvt("8", ringItem, position);
			}
		}
	}

	/**点击下载按钮
	 * @param position
	 * @param ringItem
	 */
	@Override
	public void onClickDownload(int position,
			QueryRingResListResult.RingResItem ringItem, boolean isYellowKnob) {
		// Progress tracking is off for this download, and the yellow button marks it as
		// download-only. Any running download stops first; without a network nothing starts, but
		// the keyboard still hides.
		mIsDownloadQieZi = false;
		mOnlyDownload = isYellowKnob;
		stopDownload();// 先结束下载
		// 如果网络中断的话就下载不了
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			mDownloadingItem = ringItem;
			setLocalRing("4", ringItem);
		}
		hideInputMethod();
	}

	/**下载控制：下载中则停止，否则开始下载
	 */
	@Override
	public void onClickDownloadCtrl(int position, QueryRingResListResult.RingResItem ringItem) {
		// State 1 is downloading, so a tap stops it and shows state 2; any other state starts the
		// download again.
		if (mAdapter.getDownloadState() == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}

	/**展开或收起铃声项
	 */
	@Override
	public void onClickOpen(int position, QueryRingResListResult.RingResItem ringItem) {
		// Any download stops. Tapping the open row closes it (index -1), and tapping another row
		// opens that one; either way the download display resets.
		stopDownload();
		if (mAdapter.getOpenIndex() != position) {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(position);
		} else {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(-1);
		}
		hideInputMethod();
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem left,
			PlayableItem right, int leftIndex, int rightIndex) {
		// Same only when the objects are identical and rightIndex is the current play index, and,
		// when an adapter exists, its playing index agrees.
		boolean isSamePlayable = (left == right) && (rightIndex == mCurPlayIndex);
		
		if(isSamePlayable) {
			if(mAdapter != null) {
				isSamePlayable = mCurPlayIndex == mAdapter.getPlayingIndex();
			}
		}
		
		return isSamePlayable;
	}

	@Override
	public void onClickNotificationPlay() {
		// Replays the ring and index last set by onClickPlay or restored from the detail screen.
		onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
	}

	@Override
	public void notifySetColorRingAdapter() {
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected PlayableItem createPlayableItem(Object source, String tempFileName) {
		return source == null ? null : createPlayableItemByRingItem(
				(QueryRingResListResult.RingResItem)source, tempFileName);
	}

	@Override
	protected String formatAudioCacheFileName(Object source) {
		return source == null ? null : formatPlayCacheFileByRingItem(
				(QueryRingResListResult.RingResItem)source);
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
        // The list is redrawn 250 ms after the player starts.
        mUIHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
			}},250);
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPlayerError(String msg) {
		super.onPlayerError(msg);
		
		if (mAdapter != null) {
			// -1 clears the adapter's playing index after a player error.
			mAdapter.setPlayingIndex(-1);
		}
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The dialog is cast to RequestTimeout, so only such dialogs may reach this. Only the
		// first search is cancelled here.
		int code = ((RequestTimeout) dialog).getRequestId();
		switch (code) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {
			onSearchBtnClick();
			// Set only after onSearchBtnClick returns, so the request sent by this click still
			// carries the previous word source.
			mFromType = 1;
		} else if (v == mRetryBtn) {
			// Retry repeats the current keyword, though startSearch still sends the editor's text.
			startSearch(mKeyWord, "", "");
			hideInputMethod();
		} else if (v == mClearBtn) {
			// Clearing also makes the TextWatcher show the history list, and the keyboard opens
			// for new input.
			mEditText.setText("");
			((InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(mEditText, 0);
		}
	}

	@Override
	public void onTimeout(RequestTimeout dialog, int code) {
		super.onTimeout(dialog, code);
		// Any timeout closes the wait dialog and toasts. The first search is cancelled, while a
		// page request also clears its flag and stops the spinner through cancelMoreRingRequest.
		dismissWaitDialog();
		switch (code) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
		case SEARCH_MORE_RING_REQUEST_CODE:
			mIsRequestingMore = false;
			cancelMoreRingRequest();
			break;
		}
		toast(R.string.network_timeout, "SearchResultViewEntity::3");
	}
	
	private void cancelMoreRingRequest() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(Integer.valueOf(SEARCH_MORE_RING_REQUEST_CODE));
		}
		// A cancelled page never answers, so its flag and timer end here.
		mIsRequestingMore = false;
		stopTimer(SEARCH_MORE_RING_REQUEST_CODE);

		// Stops the pull spinner so the list is not left refreshing.
		mRefreshView.onRefreshComplete();
	}
	
	private void cancelMoreSuitRequest() {
		if(mMoreSuitReqHandler != null) {
			mMoreSuitReqHandler.cancel();
			mMoreSuitReqHandler = null;
		}
	}
	
	private void cancelRequest() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(Integer.valueOf(SEARCH_RING_REQUEST_CODE));
		}
	}

	/**点击下载，下载彩铃
	 */
	final void startDownload() {
		
		// Does nothing when mDownloadingItem yields no download URL. Otherwise a new WebMusicItem
		// and WebDownloader are made each time, with this object as listener, and the progress
		// tick resets for the new file.
		String downloadLink = getDownloadUrl(mDownloadingItem);
		if(downloadLink != null) {
			String filename = getRingTitle(mDownloadingItem, downloadLink);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(downloadLink);
			mMusicItem.setFileName(filename);
	
			mWebDownload = new WebDownloader(mMusicItem, mContext,
					DownloadPathHelper.getInstance().getDownloadDir(), true);
			mWebDownload.setListener(this);
			mWebDownload.start();
			
			mProgressTick = 0;
		}
	}

	/**停止下载
	 */
	private void stopDownload() {
		// The downloader is dropped after stopping, so the next startDownload builds a new one.
		if (mWebDownload != null) {
			mWebDownload.stop();
			mWebDownload = null;
		}
	}

	@Override
	public void onDialogPlayStart() {
		if(mAdapter != null) {
			mAdapter.setStopPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 103: // 选择联系人
				// 103 returns from the contact picker. A result without a contact in its extras
				// returns early and skips the event.
				if (mSetLocalRingDlg != null && data != null) {
					ContactInfo contact = (ContactInfo) data.getBundleExtra("extra_intent_name")
							.getSerializable("extra_bundle_name");
					if(contact == null) {
						return;
					}
					mSetLocalRingDlg.setContact(contact);
					mSetLocalRingDlg.refresh();
				}

				// Event "14" is reported even when no dialog is open or no data came back.
				analyseSearchEvt("14", mDownloadingItem, mAdapter.getOpenIndex());
				break;
			case REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL: // 从铃声详情返回
				PlayState state = getPlayer().getPlayState();
				PlayableItem playItem = getPlayer().getCurrentItem();
				if(mCurPlayDetailData != null) {
					SearchPlayDetailData playDetail = (SearchPlayDetailData) mCurPlayDetailData;
					mCurNotificationRingItem = playDetail.mPlayNotiItem;
					
					// The saved index and ring are restored only when the player's item is not the
					// one tracked here. They become the playing row only while playback is on and
					// the notification still shows that item.
					if (playItem != mCurPlayItem || mCurPlayItem == null) {
						mCurPlayIndex = playDetail.mCurPlayIndex;
						mCurPlayRingResItem = playDetail.mRingItem;
						
						if(state == PlayState.PLAYING &&
								PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
							mCurPlayItem = playItem;
							if (mAdapter != null) {
								mAdapter.setPlayItem(playItem);
								mAdapter.setPlayingIndex(mCurPlayIndex);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
					// The notification item is restored whenever detail data exists.
					PlayNotificationManager.getInstance().setCurrentItem(mCurNotificationRingItem);
				}
				break;
			}
		} else if (requestCode == 103 && resultCode == Activity.RESULT_FIRST_USER) {
			// A contact setting the picker reports with RESULT_FIRST_USER shows a toast and marks
			// the page active.
			mIsActive = true;
			toast("对不起，由于某种原因设置联系人来电失败了");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The keyword listener is removed first so history changes stop reaching this page. The
		// queue is released before super.onDestroy, so the cancel calls after it skip the null
		// queue and only reset flags, timers and the spinner.
		KeyWordHistory.getInstance().removeKeywordHandleListener(this);
		if(mRequestNetHelper != null) {
			mRequestNetHelper.release();
		}
		
		if(mRequestQueue != null) {
			RequestQueueHelper.release(mRequestQueue);
			mRequestQueue = null;
		}
		
		super.onDestroy();
		
		cancelMoreRingRequest();
		cancelMoreSuitRequest();
		cancelRequest();
		stopPlayer();
		
		setPlayNotifiExitSecPgFlag();
	}

	@Override
	public void onOpenDiyRingEnter(int position) {
		// The DIY ring callbacks report events for mSetColoRingInfo at the open row.
		analyseSearchEvt("27", mSetColoRingInfo, mAdapter.getOpenIndex());
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult info, int position) {
		analyseRingEvent(mSetColoRingInfo, "109");
	}

	@Override
	public void onOpenDiyRingClickCancel(int index) {
		analyseSearchEvt("28", mSetColoRingInfo,
				mAdapter.getOpenIndex());
	}

	@Override
	public void onOpenDiyRingClickOK(int index) {
		analyseSearchEvt("29", mSetColoRingInfo,
				mAdapter.getOpenIndex());
	}

	@Override
	public void onOrderRingtoneSuccess(BaseResult result, int business) {
		super.onOrderRingtoneSuccess(result, business);
		
		// A cancel reports "102"; any other business reports "108".
		if(business == BusinessConfig.TYPE_CANCEL) {
			analyseRingEvent(mSetColoRingInfo, "102");
		} else {
			analyseRingEvent(mSetColoRingInfo, "108");
		}
	}

	@Override
	public void onClickLike(int index, QueryRingResListResult.RingResItem ringItem) {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		// The ring is remembered before the login check, so enjoyRing has it after login; a
		// logged-in user toggles it at once.
		mEnjoyRingMark = ringItem;
		if(configInfo == null || configInfo.isNotLogin()) {
			loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2, mActivity.getString(R.string.store_ring_login_title));
		} else {
			enjoyRing();
		}
	}

	@Override
	public void onCancelSet(String setType) {
		// setType "1" reports "6" and "2" reports "9"; other values report nothing.
		if("1".equals(setType)) {
			analyseSearchEvt("6", mSetColoRingInfo,
					mAdapter.getOpenIndex());
		} else if("2".equals(setType)) {
			analyseSearchEvt("9", mSetColoRingInfo,
					mAdapter.getOpenIndex());
		}
	}

	@Override
	public void onSetColorring(String setType) {
		// setType "1" reports "7" and "2" reports "10"; other values report nothing.
		if("1".equals(setType)) {
			analyseSearchEvt("7", mSetColoRingInfo,
					mAdapter.getOpenIndex());
		} else if("2".equals(setType)) {
			analyseSearchEvt("10", mSetColoRingInfo,
					mAdapter.getOpenIndex());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// requestMoreRing returns true both when a page is already loading and when one is sent,
		// so "no more" shows only when neither happened.
		if (!requestMoreRing() && !mIsRequestingMore) {//不再加载更多了
			mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
			toastNoMore();
		}
	}
	
	/**请求更多铃声
	 * @return
	 */
	private boolean requestMoreRing() {
		// A second pull during a request is absorbed rather than sending a duplicate.
		if (mIsRequestingMore) {
			return true;
		}

		// Needs a keyword, an adapter and a result with more rings. The page reuses the result's
		// search type, sid and page id, and asks for the next index, page 2 after page 1.
		if (!StringUtils.isEmpty(mKeyWord) && mAdapter != null
				&& mRingResult != null
				&& mRingResult.hasMore(mRingResult.getRingListSize())) {
			mIsRequestingMore = true;
			boolean isHotKey = isHotKey(mKeyWord);
			SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(
					mKeyWord, "", "",
					mRingResult.mSearchType, mRingResult.mSearchSid,
					isHotKey, wordFrom());
			request.setPageId(mRingResult.getPageId());
			
			request.setPageIndex(mRingResult.getPageIndex() + 1);
			request.setRequestId(SEARCH_MORE_RING_REQUEST_CODE);
			// The 60-second timer reaches onTimeout with SEARCH_MORE_RING_REQUEST_CODE unless the
			// listener cancels it first.
			startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60000);
			mRequestQueue.add(ProtocolRequestFactory.create(request, mRequestMoreListener));
			return true;
		}
		return false;
	}
	
	/**取词
	 * @return
	 */
	private String wordFrom(){
		// Maps mFromType 0 to 3 to "1" to "4" and other values to null, the same offset as the
		// source in analyseSearchEvt.
		switch (mFromType) {
		case 0:return "1";
		case 1:return "2";
		case 2:return "3";
		case 3:return "4";
		}
		return null;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Handles taps on the default keyword list; the checks cover a list that has not loaded
		// yet and positions out of range.
		if(mDefaultList == null || pos < 0 || pos >= mDefaultList.size()) {
			return;
		}
		mClickText = (String) (mDefaultList.get(pos));
		startSearch(mClickText, "", "");
	}
	
	@Override
	public void onClickKeyWord(String keyWord) {
		// The keyword goes into the editor with the cursor at its end before the search, since
		// startSearch sends the editor text.
		mClickText = keyWord;
		mEditText.setText(mClickText);
		mEditText.setSelection(mClickText.length());
		startSearch(mClickText, "", "");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The keyboard hides once, at the start of a touch or fling scroll. The flag stays set
		// until the list goes idle, so later state changes in the same scroll do not hide it
		// again.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if(!mHandleInputMethod) {
				hideInputMethod();
			}
			
			mHandleInputMethod = true;
		} else {
			mHandleInputMethod = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the zero-result pad covers an earlier result shows that result again instead
		// of leaving; otherwise playback stops and the activity finishes. Other keys go to the
		// base class.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(mSearchFailedLayout.getVisibility()==View.VISIBLE && mRingResult!=null && mAdapter!=null){
				switchToListViewOrSearchFailedPad(true, null);
				break;
			}
			stopPlayer();
			mActivity.finish();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;

	}

	final void onSetOrCancelLikeFailed(String msg, Object item) {
		// item is the ring handed to sendRequest. The count is adjusted by its current, already
		// flipped, state before the flag is flipped back, which undoes the change made in
		// enjoyRing exactly.
		QueryRingResListResult.RingResItem ringResItem = (QueryRingResListResult.RingResItem) item;
		if (ringResItem != null) {
			if (ringResItem.isLike()) {
				ringResItem.addLikeCount(-1); // 取消喜欢
			} else {
				ringResItem.addLikeCount(1); // 喜欢
			}
			ringResItem.setLike(!ringResItem.isLike());
			mAdapter.notifyDataSetChanged();
			toast(msg);
		}
		
	}
	
	/**
	 * 停止播放铃声
	 */
	public void stopPlay(){
		stopPlayer();
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result,
			int requestType, String requestEvent, Object passBack) {
		// A null or failed result goes to the error path with id -1, and the request event is passed
		// on as the message shown. A like that succeeded shows its result dialog.
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1,requestType,requestEvent,passBack);
		} else if (requestType == 133) {
			mUIHandler.sendEmptyMessage(MSGID_LOVE_RING_TOAST);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorID, final int requestType,
			final String errorMessage, final Object passBackData) {
		// Only type 133, the like request, is handled; the undo is posted to the UI handler
		// because it redraws the list.
		switch (requestType) {
			case 133: // 设置或取消喜欢
				mUIHandler.post(new Runnable() {
					
					@Override
					public void run() {
						onSetOrCancelLikeFailed(errorMessage, passBackData);
					}
				});
				break;
		}
	}
}
