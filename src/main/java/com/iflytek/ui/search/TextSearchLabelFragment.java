/*
 * Shows a search box with live suggestions below it and a wrapping grid of hot-keyword labels, and
 * opens a result screen for whatever the user submits or taps. onCreate reads the launch mode, set
 * type and contact from the arguments, createView wires the widgets, and onAsyncAction fills the
 * labels from the cache or the network before attaching the suggestion adapter and text listener.
 * Typing sends a suggestion request whose reply is kept in mSearchMatchWordResult only if it still
 * matches the box's trimmed text. Every search path checks mIsFromSetRingtoneSearch to choose
 * between SearchResultActivity and SearchResultForSettingActivity; the latter's OK result is
 * forwarded to the host activity. mShowInput is cleared before each navigation and read once by
 * the next onResume.
 */
package com.iflytek.ui.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.control.EditTextChangeListener;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.network.NetRequestHelper;
import com.iflytek.control.network.NetWorkListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.ActivityUtil;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.Logger;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 文本搜索标签fragment
 * </p>
 */
public class TextSearchLabelFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener, HttpRequestListener,
		SearchLabelAdapter.OnSearchKeyWordsListener {

	/**
	 * Argument key read in onCreate; when true, every search path goes to the for-setting result
	 * screen, and an OK result from it closes the host activity with that result.
	 */
	public final static String KEY_IS_FROM_SET_RINGTINE_SEARCH = "key_is_from_set_ringtone_search";

	/**
	 * Argument key for the int copied into mSetType; Bundle.getInt yields 0 when the key is
	 * absent, so any arguments bundle without it replaces the default of 2.
	 */
	public static final String KEY_SETTYPE = "key_settype";
	/**
	 * 返回界面时是否处理输入法
	 */
	private boolean mShowInput = true;

	/**
	 * 设为铃声类型
	 */
	private int mSetType = 2;
	/**
	 * 联系人信息
	 */
	private ContactInfo mContactInfo;

	/**
	 * 提醒是否来自设为铃声自编辑框搜索。
	 */
	boolean mIsFromSetRingtoneSearch = false;

	/**
	 * 空视图xml布局
	 */
	private View mEmptyViewLayout;

	/**
	 * 空视图ViewStub控件
	 */
	private ViewStub mEmptyVS;

	/**
	 * 搜索输入框
	 */
	ListHistoryEditText mEditText;

	/**
	 * 搜索提示词列表
	 */
	ListView mHistoryListView;

	/**
	 * 请求后台数据的网络请求帮助类
	 */
	NetRequestHelper mRequestNetHelper;

	/**
	 * 热词匹配返回结果
	 */
	QuerySearchMatchWordResult mSearchMatchWordResult;

	/**
	 * 文本编辑器底下显示搜索提示词的ListView的Adapter
	 */
	private ArrayAdapter mHistoryListAdapter;

	/**
	 * 文本编辑器底下的搜索提示词列表
	 */
	private List mHistoryWordList;

	/**
	 * 搜索按钮
	 */
	TextView mSearchBtn;

	/**
	 * 清空搜索文本框的按钮
	 */
	View mClearBtn;

	/**
	 * 主界面进来请求标签的请求句柄。
	 */
	private RequestHandler mReqHandler;

	/**
	 * 搜索框ListView的事件监听器
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				int position, long id) {
			// The suggestion list's own adapter is asked for the row; rows whose item is not a
			// String are ignored, which also covers null.
			ListAdapter adapter = (ListAdapter) parent.getAdapter();
			if (adapter != null) {
				Object data = adapter.getItem(position);
				if (data == null || !(data instanceof String)) {
					return;
				}
				if (mSearchMatchWordResult != null
						&& mSearchMatchWordResult.mTipWordsList != null
						&& !mSearchMatchWordResult.mTipWordsList.isEmpty()) {
					// The row position indexes mTipWordsList rather than the shown string, so this
					// relies on mTipWordsList having the same order as the mKeyWordList that
					// changeDataSet put in the adapter and at least as many entries.
					SearchKey searchKey = (SearchKey) mSearchMatchWordResult.mTipWordsList
							.get(position);
					if (searchKey != null) {
						hideInputMethod();
						if (mIsFromSetRingtoneSearch) {
							gotoSearchRingOnRecommend(false, true, searchKey);
						} else {
							startLenovoSearch(searchKey);
						}
					}
				}
			}
		}
	};

	/**
	 * 网络请求监听器
	 */
	NetWorkListener mNetWorkListener = new NetWorkListener() {

		@Override
		public void onNetWorkError(String errorCode, String errorMsg) {
			// On failure mSearchMatchWordResult is left as it was, and the current adapter is
			// shown again only while the box still has input focus.
			Logger.log("devuser", "请求接口联想词失败：：errorCode>>" + errorCode + "err>>"
					+ errorMsg);
			if (mEditText.isInputActive()) {
				mEditText.showHistory(mEditText.getText(), 0);
			}
		}

		@Override
		public void onNetWorkComplte(QuerySearchMatchWordResult result) {
			// A reply that arrives after the box lost input focus only closes the list, without
			// storing the result.
			if (!mEditText.isInputActive()) {
				mEditText.dismissHistory();
			} else {
				if (null != mEditText.getAdapter() && null != mEditText.getText()) {
					String documentKeyWord= result.mKeyWord;
					String currentKeyWord=mEditText.getText().toString().trim().toString();
					// Drops stale replies: if the user typed "ab" and then "abc", a late reply
					// with mKeyWord "ab" does not equal "abc" and is ignored, so shown words and
					// tip objects always come from the same reply.
					if(documentKeyWord.equals(currentKeyWord)){
						// Stored before the adapter is refilled so that a later item click indexes
						// the tip list belonging to the words on screen.
						mSearchMatchWordResult = result;
						changeDataSet(result.mKeyWordList);
						mEditText.showHistory(mEditText.getText().toString()
								.trim(), 0);
					}
				}
			}
		}

	};

	/**
	 * 说话后文本编辑框文本改变的接口
	 */
	private EditTextChangeListener mTextChangeListener = new EditTextChangeListener() {
		@Override
		public void afterEditTextChange(String text) {
			// Empty text sends no request; the helper is created once on first use, reused for
			// every later query, and cancelled in onDestroy.
			if (!StringUtils.isEmpty(text) ) {
				if (mRequestNetHelper == null) {
					mRequestNetHelper = new NetRequestHelper();
				}
				// The text is trimmed here, which is why onNetWorkComplte compares the reply's
				// keyword with the trimmed box text.
				mRequestNetHelper.search(text.trim(), mNetWorkListener);
			}
		}

		public void beforeEditTextChange(String text) {

		}
	};

	/**
	 * 当前要布局的标签控件的父控件的宽度。
	 */
	private int mLabelLayoutWidth = 0;
	/**
	 * 标签TextView的高度（wrap）
	 */
	private int mLabelTextHeight = 0;

	/**
	 * 标签字体的画笔.
	 */
	private Paint mLabelTextPaint;
	/**
	 * 标签文本的左右间距
	 */
	private int mLabelTextLeftMargin;

	/**
	 * 标签布局的ScrollView
	 */
	private ScrollView mKeyWordLayoutScroll;

	/**
	 * 动态新增的布局控件
	 */
	private LinearLayout mKeyWordsLayout;

	/**
	 * 热词罗列返回结果.
	 */
	QueryKeywordsResult mKeyWordsResult;

	/**
	 * Saved in createView and reused by updateLabelView to inflate each label.
	 */
	private LayoutInflater mLayoutInflater;

	/**
	 * 取消对服务端进行热词请求
	 */
	private void cancelRequest() {
		// Clearing the handle makes repeated calls harmless; dialog cancel, timeouts and onDestroy
		// may all reach here for the same request.
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * 获取单一标签的宽度
	 */
	private int getLabelWidth(String labText) {
		// Returns 0 for empty text; otherwise the width is estimated from a separate Paint rather
		// than the inflated TextView, e.g. text measuring 60px plus 28dp of padding (84px at
		// density 3) gives 144.
		int labelWidth = 0;
		if (!StringUtils.isEmpty(labText)) {
			// The paint and padding are built on the first non-empty label and kept for all later
			// measurements.
			if (null == mLabelTextPaint) {
				mLabelTextPaint = new Paint();
				mLabelTextPaint.setTextSize(DensityUtil.sp2px(14,
						mActivity));
				mLabelTextLeftMargin = DensityUtil.dip2px(28,
						mActivity);
			}

			labelWidth = (int) mLabelTextPaint.measureText(labText, 0,
					labText.length())
					+ mLabelTextLeftMargin;
		}
		return labelWidth;
	}

	private void gotoSearchResultActivity(String key, boolean isFromHis,
			boolean isFromLenovo) {
		// The key is stored in history before the screen opens. The from_type extra is 0 for
		// history, 2 for a suggestion and 1 for typed text; isFromHis is checked first, so it wins
		// when both flags are true.
		KeyWordHistory.getInstance().addKeyWord(key);
		Intent intent = new Intent(mActivity, SearchResultActivity.class);
		SearchKey searchKey = new SearchKey(key);
		intent.putExtra("search_key", searchKey);
		if (isFromHis) {
			intent.putExtra("from_type", 0);
		} else if (isFromLenovo) {
			intent.putExtra("from_type", 2);
		} else {
			intent.putExtra("from_type", 1);
		}
		// Cleared so that the next onResume leaves the keyboard alone once and sets it back.
		mShowInput = false;
		startActivity(intent);
	}

	/**
	 * 设为彩铃、炫铃推荐搜索时的跳转方法
	 *
	 * @param isFromHistory
	 *            是否来自历史记录
	 * @param isFromLenovo
	 *            是否来自联想词
	 */
	final void gotoSearchRingOnRecommend(boolean isFromHistory,
			boolean isFromLenovo, SearchKey key) {
		// History records the SearchKey's mFmtedName, while the full key object is passed on in
		// the bundle.
		KeyWordHistory.getInstance().addKeyWord(key.mFmtedName);
		Intent intent = new Intent(mActivity, SearchResultForSettingActivity.class);
		Bundle bun = new Bundle();
		// Same source codes as from_type in gotoSearchResultActivity, stored under
		// "search_result_key_from".
		if (isFromHistory) {
			bun.putInt(
					"search_result_key_from",
					0);
		} else if (isFromLenovo) {
			bun.putInt(
					"search_result_key_from",
					2);
		} else {
			bun.putInt(
					"search_result_key_from",
					1);
		}
		// Set type and contact come from the fragment arguments; mContactInfo stays null when no
		// arguments were given.
		bun.putInt("search_result_key_settingtype", mSetType);
		bun.putSerializable(
				"key_setting_contactinfo",
				mContactInfo);
		bun.putSerializable("search_result_key_searchkey", key);
		intent.putExtra("search_result_for_setting_bundle", bun);
		mShowInput = false;
		// This request code is matched in onActivityResult, which on RESULT_OK hands the returned
		// intent to the host activity and finishes it.
		startActivityForResult(intent, SearchResultFragment.REQUEST_CODE_SEARCH_RESULT_FOR_SETTING, R.anim.push_left_in, R.anim.push_right_out);
	}


	/**
	 * 手动隐藏输入法
	 */
	final void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit box's window token, so the keyboard is hidden only if that window
		// currently owns it.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// Guarantees a non-null result so updateLabelView can run; an empty result just hides the
		// label area.
		if (mKeyWordsResult == null) {
			mKeyWordsResult = new QueryKeywordsResult();
		}

		updateLabelView();
	}

	/**
	 * 初始化列表排序后的UI
	 */
	final void initLayout() {
		initAdapter();
	}

	/**
	 * 初始化联想词
	 */
	private void initWordHis() {
		// Each call replaces the list and adapter, dropping earlier suggestions. Notify-on-change
		// makes the clear and addAll in changeDataSet refresh the list at once. The text listener
		// is attached only here, so suggestion requests start after onAsyncAction.
		mHistoryWordList = new ArrayList();
		mHistoryListAdapter = new ArrayAdapter(mActivity,
				R.layout.textsearchitem, mHistoryWordList);
		mEditText.setAdapter(mHistoryListAdapter);
		mHistoryListAdapter.setNotifyOnChange(true);
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}

	/**
	 * 请求热词数据
	 *
	 * @param isFromPullToRefresh
	 *            是否显示等待对话框，否则只启动超时计时
	 */
	private void requestKeyResult(boolean isFromPullToRefresh) {
		// Hides the empty view first so a retry from it does not keep showing it while the request
		// runs.
		setEmptyViewVisibility(false);
		QueryKeywordsRequest req = new QueryKeywordsRequest();
		req.setPageType("1000");
		// The handle is kept so cancelRequest can abort it on dialog cancel, timeout or destroy.
		mReqHandler = HttpEngine.send(req, this, req.getRequestId(), mActivity);
		// True only from the empty-view tap, which shows a cancellable wait dialog;
		// pull-to-refresh and first load pass false and just start the timeout timer.
		if (isFromPullToRefresh) {
			showWaitDialog(true, req.getTimeout(), req.getRequestId());
		} else {
			startTimer(req.getRequestId(), req.getTimeout());
		}
	}

	/**
	 * 设置无数据的空视图是否可见
	 *
	 * @param isVisiblity
	 *            空视图是否可见
	 */
	final void setEmptyViewVisibility(boolean isVisiblity) {
		// The stub is inflated on the first true call only and then dropped; later calls toggle
		// the inflated layout, whose tap retries the request through onClick. The false branch
		// does not bring the suggestion list back.
		if (isVisiblity) {
			mKeyWordsLayout.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.GONE);
			if (mEmptyViewLayout == null) {
				mEmptyViewLayout = mEmptyVS.inflate();
				mEmptyViewLayout.setOnClickListener(this);
				// 执行完毕后释放mEmptyViewStub的引用
				mEmptyVS = null;
			}
			mEmptyViewLayout.setVisibility(View.VISIBLE);
		} else {
			mKeyWordsLayout.setVisibility(View.VISIBLE);
			if (mEmptyViewLayout != null) {
				mEmptyViewLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 联想词跳转搜索结果页
	 *
	 * @param searchKey
	 *            用户所选择的搜索key对象
	 */
	final void startLenovoSearch(SearchKey searchKey) {
		// Same as a suggestion search through gotoSearchResultActivity, but it forwards the
		// server's SearchKey object instead of building one from text.
		KeyWordHistory.getInstance().addKeyWord(searchKey.mFmtedName);
		Intent intent = new Intent(mActivity, SearchResultActivity.class);
		intent.putExtra("search_key", searchKey);
		intent.putExtra("from_type", 2);
		mShowInput = false;
		startActivity(intent);
	}

	/**
	 * 开始搜索
	 *
	 * @param isFromHistory
	 *            是否是历史记录触发的搜索
	 * @param isFromLenovo
	 *            是否是联想词触发的搜索
	 */
	final void startSearch(boolean isFromHistory, boolean isFromLenovo) {
		CharSequence text = mEditText.getText();
		// Empty text shakes the box and opens nothing; otherwise the suggestion list is closed and
		// the trimmed text is searched.
		if (StringUtils.isEmpty(text)) {
			Animation shakeAnim = AnimationUtils.loadAnimation(mActivity,
					R.anim.shake);
			mEditText.startAnimation(shakeAnim);
		} else {
			mEditText.dismissHistory();
			String sText = text.toString().trim();
			if (mIsFromSetRingtoneSearch) {
				gotoSearchRingOnRecommend(isFromHistory, isFromLenovo,
						new SearchKey(sText, "", ""));
			} else {
				gotoSearchResultActivity(sText, isFromHistory, isFromLenovo);
			}
		}
	}

	/**
	 * 由数据进行更新UI
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void updateLabelView() {
		// Lays labels out as wrapped rows: the loop sums each label's estimated width and starts a
		// new horizontal row when the next one would exceed the available width.
		if (mKeyWordsResult == null || mKeyWordsResult.getList() == null
				|| mKeyWordsResult.getList().isEmpty()) {
			mKeyWordsLayout.setVisibility(View.GONE);
			return;
		}

		mKeyWordsLayout.setVisibility(View.VISIBLE);

		List<String> keyWordList = mKeyWordsResult.getList();
		// Old rows are removed so a second call, such as cached labels followed by network ones,
		// replaces them instead of appending.
		mKeyWordsLayout.removeAllViews();
		// 必须布局。先确定要布局的内容总宽度.
		if (0 == mLabelLayoutWidth) {
			// Available width is screen width minus 24dp, computed once; the 8dp right margin of
			// each label is not counted in this sum.
			mLabelLayoutWidth = ScreenUtil.getScreenWidth(mActivity)
					- DensityUtil.dip2px(24, mActivity);
		}
		int spacing = DensityUtil.dip2px(8, mActivity);

		int spacingv = DensityUtil.dip2px(12, mActivity);

		int currentWidth = 0;
		int index = 0;
		// 根据宽度分多行
		int count = keyWordList.size();
		LinearLayout labelLine = new LinearLayout(mActivity);
		LinearLayout.LayoutParams parentLyParam;
		for (; index < count; index++) {
			// Empty entries are skipped and take no space.
			if (StringUtils.isEmpty(keyWordList.get(index))) {
				continue;
			}
			String labelText = keyWordList.get(index);
			LinearLayout.LayoutParams labelParam;
			TextView textView = (TextView) mLayoutInflater.inflate(
					R.layout.voice_search_label, null);
			textView.setText(labelText);
			// Tapping a label searches its text with the history flag set, so it reports the same
			// source code as a history search.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsFromSetRingtoneSearch) {
						gotoSearchRingOnRecommend(true, false, new SearchKey(
								labelText, "", ""));
					} else {
						gotoSearchResultActivity(labelText.trim(), true, false);
					}
				}
			});

			// Row and label height are fixed at 28dp, computed once; each row is 2px taller than
			// its labels.
			if (0 == mLabelTextHeight) {
				mLabelTextHeight = DensityUtil.dip2px(28,
						mActivity);
			}
			labelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					mLabelTextHeight);
			labelParam.rightMargin = spacing;
			labelParam.gravity = Gravity.CENTER_VERTICAL;

			int tempWidth = getLabelWidth(labelText);
			// Trace with 1000px available and widths 400, 500, 300: 400 and 500 share a row at
			// 900, and 300 would make 1200, so the row is added with a 12dp bottom margin and a
			// new row starts at 300.
			if ((tempWidth + currentWidth) > mLabelLayoutWidth) {

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				}
				parentLyParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mLabelTextHeight + 2);
				parentLyParam.bottomMargin = spacingv;
				// 要整行添加
				if (labelLine.getChildCount() > 0) {
					// 添加当前数据显示
					mKeyWordsLayout.addView(labelLine, parentLyParam);
				}

				// 添加新行中的第一个单元
				currentWidth = tempWidth;
				// A label wider than the whole width starts its own row, and the empty row it
				// replaces is not added.
				labelLine = new LinearLayout(mActivity);
				labelLine.addView(textView, labelParam);

			} else {
				currentWidth += tempWidth;
				// 行中添加数据
				labelLine.addView(textView, labelParam);
			}
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
		}
		parentLyParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				mLabelTextHeight + 2);
		parentLyParam.bottomMargin = 0;

		// The loop has no break, so this holds after every run and the last row is always added,
		// with no bottom margin.
		if (index == count) {
			// 添加当前行
			mKeyWordsLayout.addView(labelLine, parentLyParam);
		}
	}

	/**
	 * 文本改变变更数据的Adapter
	 */
	@SuppressLint("NewApi")
	public void changeDataSet(List value) {
		// From API 14 the existing adapter is cleared and refilled in place; before initWordHis
		// has run the list is null and nothing changes. Older versions, lacking
		// ArrayAdapter.addAll, get a new adapter built on the given list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (mHistoryWordList != null) {
				if (mHistoryListAdapter != null) {
					mHistoryListAdapter.clear();
					mHistoryListAdapter.addAll(value);
				}
			}
		} else {
			if (value != null) {
				mEditText.setAdapter(new ArrayAdapter(mActivity,
						R.layout.textsearchitem, value));
			}
		}

	}
	// =================================public Override 方法============================================
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		View view = inflater.inflate(R.layout.text_search_label_layout,
				container, false);

		// ==========================历史记录列表
		mHistoryListView = (ListView) view.findViewById(R.id.history_text_listview);
		mEmptyVS = (ViewStub) view.findViewById(R.id.view_stub);
		// 初始化EditText 及TextWatch监听
		mEditText = (ListHistoryEditText) view.findViewById(R.id.search_edit);
		mEditText.setAlwaysShowHistory(true);
		// 监听TextChanged
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				  // Any non-empty text shows the clear button, but the search button turns red
				  // only when the trimmed text is non-empty; "  " shows the clear button with a
				  // grey search button. Empty text also hides the suggestion list.
				  if (null != s && !s.toString().equalsIgnoreCase("")) {
					mClearBtn.setVisibility(View.VISIBLE);
					if (s.toString().trim().equalsIgnoreCase("")) {
						mSearchBtn.setTextColor(Color.parseColor("#999999"));
					} else {
						mSearchBtn.setTextColor(mActivity.getResources()
								.getColor(R.color.client_normal_red));
					}
				} else {
					mSearchBtn.setTextColor(Color.parseColor("#999999"));
					mClearBtn.setVisibility(View.INVISIBLE);
					mHistoryListView.setVisibility(View.GONE);
				}
			}
		});

		// The suggestion rows go to the layout's ListView instead of a dropdown, and they can
		// appear after one typed character.
		mEditText.setAdapterView(mHistoryListView);
		mEditText.setOnItemClickListener(mItemClickListener);
		mEditText.setThreshold(1);
		// 清除文本搜索框中按钮
		mClearBtn = view.findViewById(R.id.clear_edit);
		mClearBtn.setOnClickListener(this);
		mClearBtn.setVisibility(View.INVISIBLE);
		// 判断是是否有后台配置搜索提示关键字
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		// A server-configured hint replaces the layout's hint only when it is non-empty.
		if (null != configInfo) {
			String searchHit = configInfo.getSearchHint();
			if (!StringUtils.isEmpty(searchHit)) {
				mEditText.setHint(searchHit);
			}
		}
		// 搜索按钮
		mSearchBtn = (TextView) view.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mKeyWordLayoutScroll = (ScrollView) view
				.findViewById(R.id.keywords_layout_scroll);
		// 触摸scrollview收起软键盘
		mKeyWordLayoutScroll.setOnTouchListener(new View.OnTouchListener() {

			// Touching the label area hides the keyboard; returning false leaves the touch to the
			// ScrollView so scrolling still works.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityUtil.hideKeyboard(mEditText);
				return false;
			}
		});

		// 热词布局
		mKeyWordsLayout = (LinearLayout) view.findViewById(R.id.keywords_layout);
		// 点击键盘的搜索按钮触发事件
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search key acts like the search button, giving from_type 1; other
				// actions are left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch(false, false);
					return true;
				}
				return false;
			}
		});
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_OK is ignored, and a null intent from the setting screen
		// leaves this screen open.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case SearchResultFragment.REQUEST_CODE_SEARCH_RESULT_FOR_SETTING:
				if (intent != null) {
					mActivity.setResult(resultCode, intent);
					mActivity.finish();
				}
				break;

		}

	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		// Labels load only while none are held: the cache is tried first and, when it yields any,
		// no network request is sent; otherwise the server is asked.
		if (mKeyWordsResult == null || mKeyWordsResult.getList() == null
				|| mKeyWordsResult.getList().isEmpty()) {
			// 从本地缓存中读取数据
			mKeyWordsResult = CacheForEverHelper.getKeywords();
			if (mKeyWordsResult != null && mKeyWordsResult.size() > 0) {
				// 读取到缓存数据，处理并初始化并返回
				initLayout();
			} else {
				requestKeyResult(false);
			}
		}
		// Runs on every call, even when labels were already present, replacing the suggestion
		// adapter.
		initWordHis();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling the wait dialog shown by a retry also aborts the pending label request.
		cancelRequest();
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {
			// 点击搜索文本框中的按钮，触发搜索
			startSearch(false, false);
		} else if (v == mClearBtn) {
			// 清空搜索文本框
			mEditText.setText("");
			// After clearing, focus returns to the box and the keyboard is shown so the user can
			// type again at once.
			mEditText.requestFocus();
			((InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEditText, 0);
		} else if (v == mEmptyViewLayout) {
			// 空视图
			requestKeyResult(true);
		}
	}

	@Override
	public void onClickKeyWord(String keyWord) {
		// Called through the SearchLabelAdapter listener; null is ignored, otherwise it behaves
		// like tapping a label.
		if (keyWord == null) {
			return;
		}
		if (mIsFromSetRingtoneSearch) {
			gotoSearchRingOnRecommend(true, false, new SearchKey(keyWord, "",
					""));
		} else {
			gotoSearchResultActivity(keyWord.trim(), true, false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bun = getArguments();
		if (bun != null) {
			mIsFromSetRingtoneSearch = bun
					.getBoolean(KEY_IS_FROM_SET_RINGTINE_SEARCH);
			mSetType = bun.getInt(KEY_SETTYPE);
			mContactInfo = (ContactInfo) bun
					.getSerializable("key_setting_contactinfo");
		}
	}

	@Override
	public void onDestroy() {
		// Both the suggestion helper and the label request are cancelled so no late reply touches
		// the views after destroy.
		if (mRequestNetHelper != null) {
			mRequestNetHelper.cancel();
		}
		cancelRequest();
		super.onDestroy();
	}

	@Override
	public void onHttpRequestCompleted(BaseResult baseResult, int queryId) {

		// A null result goes through the error path with code -1, which also stops the timer.
		if (baseResult == null) {
			onHttpRequestError(-1, queryId, null);
			return;
		}
		stopTimer(queryId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The cast relies on this listener being used only for QueryKeywordsRequest, the
				// single request it sends.
				QueryKeywordsResult result = (QueryKeywordsResult) baseResult;
				// An empty reply keeps labels already on screen; the empty view appears only when
				// none are held.
				if (result.getList() == null || result.getList().isEmpty()) {
					if (mKeyWordsResult == null
							|| mKeyWordsResult.getList() == null
							|| mKeyWordsResult.getList().isEmpty()) {
						setEmptyViewVisibility(true);
					}
				} else {
					mKeyWordsResult = result;
					initLayout();
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int queryId, String errorMsg) {

		stopTimer(queryId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Failures leave any labels already shown in place and show the empty view only
				// when there are none.
				if (mKeyWordsResult == null
						|| mKeyWordsResult.getList() == null
						|| mKeyWordsResult.getList().isEmpty()) {
					setEmptyViewVisibility(true);
				}
			}
		});
	}

	/**
	 * back键操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the window's soft input mode is unspecified, each new Back press is consumed to
		// hide the keyboard instead of reaching super; held-key repeats fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& mActivity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			hideInputMethod();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page session opened by flowerCollectorPageStart in onResume.
		flowerCollectorPageEnd();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Pull-to-refresh re-requests labels with only the timeout timer, no wait dialog.
		requestKeyResult(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Normally the keyboard is hidden on resume; after a navigation the flag is false, so the
		// keyboard is left alone once and the flag is reset for the next resume.
		if (mShowInput) {
			ActivityUtil.hideKeyboard(mActivity);
		} else {
			mShowInput = true;
		}
		flowerCollectorPageStart();

		if (mHistoryListView != null) {
			// The suggestion list starts hidden on each resume and is shown again only by new
			// input.
			mHistoryListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Set while a touch scroll or fling is in progress so the keyboard is hidden once per gesture;
	 * e.g. a touch scroll followed by a fling hides it only at the first state change.
	 */
	private boolean mHandleInputMethod = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (!mHandleInputMethod) {
				hideInputMethod();
			}
			mHandleInputMethod = true;
		} else {
			mHandleInputMethod = false;
		}
	}

	@Override
	protected void onTickTimeout(int cmd) {
		// For the command values listed, the pending label request is cancelled and its handle
		// cleared.
		super.onTickTimeout(cmd);
		switch (cmd) {
			case 159:
			case 208:
				cancelRequest();
				break;
		}
	}

	@Override
	public void onTimeout(RequestTimeout rt, int cmd) {
		// Here only the first of those values cancels the request; other commands are left to the
		// base class.
		super.onTimeout(rt, cmd);
		switch (cmd) {
			case 159:
				cancelRequest();
				break;
		}
	}

}
