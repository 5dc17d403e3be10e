/*
 * Lets the user pick a local audio file to return to the calling activity. The list comes from
 * AudioInfoCache, or from a LocalAudioScanner scan when the cache is empty, and search text
 * narrows it through LocalMusicFilter. Filter results, load completion and file-processing
 * outcomes reach the views through mHandler, so list changes happen on the UI thread. A tap starts
 * ProcessFileThread behind a wait dialog. On CREATE_MUSICFILE_SUCCESS, the CheapMP3 is stored in
 * MyApplication and the AudioInfo is returned, unless that dialog was cancelled. mAudioInfos is
 * the shown list, shared with the adapter; mTotalAudioInfos is the full list the filter searches.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.SideBar;
import com.iflytek.control.progressbar.LProgressBar;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.LocalMusicFilter;
import com.iflytek.ui.helper.OnFilterResultListener;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.OnLocalAudioLoadListener;
import com.iflytek.utility.PinYinUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalMusicFragment extends BaseFragment implements
		View.OnClickListener, android.widget.AbsListView.OnScrollListener,
		android.widget.AdapterView.OnItemClickListener, OnFilterResultListener, OnLocalAudioLoadListener {

	/**
	 * The 1000xx values are what.what codes for mHandler. The dialog id 10 lets onCancel tell the
	 * processing dialog from others.
	 */
	private static final int CREATE_MUSICFILE_ERROR = 100002;
	private static final int CREATE_MUSICFILE_SUCCESS = 100003;
	public static final String KEY_LOCAL_FILE_NAME = "local_file_name";
	private static final int SAVE_WORK_CODE = 102;
	private static final int SEARCH_FLITER_END = 100001;
	private static final int SERACH_NO_TEXT_OPERATE = 100004;
	private static final int WAITINGDIALOG_ID_CREATE_MUSICFILE = 10;
	private LocalAudioAdapter mAdapter;
	/**
	 * The same object is passed to each LocalAudioAdapter, so it is cleared and refilled rather
	 * than replaced.
	 */
	ArrayList mAudioInfos;
	private AudioInfo mCurItem;
	private int mCurPlayIndex;
	private OverlayHideRunnable mOverlayHideRunnable;
	private View mEmptyView;
	private String mFileName;
	private SideBar mIndexBar;
	/**
	 * Set true on each tap that starts processing, and set false when the wait dialog is
	 * cancelled. The success branch of handleMessage returns a result only while it is true.
	 */
	private boolean mLoadingKeepGoing;
	private com.iflytek.utility.LocalAudioScanner mLocalSearchEngine;
	LocalMusicFilter mLocalMusicFilter;
	private LProgressBar mProgressBar;
	private PlayableItem mPlayItem;
	private View mProgressLayout;
	private View mReScanBtn;
	private EditText mSearchEditText;
	private TextWatcher mTextWatcher;
	View mClearEditView;
	ListView mListView;
	int mScrollState;
	TextView mTxtOverlay;
	private ArrayList mInValidList;
	/**
	 * Filled from the cache. Given by reference to LocalMusicFilter in createView.
	 */
	ArrayList mTotalAudioInfos;
	CheapSoundFile mSoundFile;
	View mLoadingView;


	public LocalMusicFragment() {
		// Lists exist before createView runs, because loadLocalMusicListView and the filter both
		// use them there.
		mAudioInfos = new ArrayList();
		mLocalSearchEngine = null;
		mTotalAudioInfos = new ArrayList();
		mInValidList = new ArrayList();
		mTextWatcher = new SearchTextWatcher(this);
	}

	private void finishOpeningSoundFile() {
		Intent intent = new Intent();
		// The chosen AudioInfo goes back under "audioinfo".
		intent.putExtra("audioinfo", mCurItem);
		// Result first, then finish, so the caller receives RESULT_OK with the extra.
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

	private void loadLocalMusicListView() {
		AudioInfoData data = com.iflytek.cache.AudioInfoCache.load(true);
		// A cache hit fills both lists and builds the adapter. A miss leaves mAdapter unset here
		// and starts a scan with the loading view shown.
		if ((data != null) && (data.hasData())) {
			mAudioInfos.clear();
			mAudioInfos.addAll(data.getList());
			mTotalAudioInfos.clear();
			mTotalAudioInfos.addAll(data.getList());
			updateView();
		} else {
			startScan();
		}
	}

	private void onFliteSuccess(Message msg) {
		ArrayList list = (ArrayList) msg.obj;
		// An empty result only swaps in the empty view; mAudioInfos keeps its previous rows.
		if (list.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			return;
		}
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mAudioInfos.clear();
		mAudioInfos.addAll(list);
		// Rebuilds the adapter's letter map for the filtered rows, then scrolls back to the top.
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(0);
	}

	private void operateMusicFile() {
		if (mCurItem != null) {
			// Set before the file check, so a rejected file still leaves the flag true until the
			// next cancel.
			mLoadingKeepGoing = true;
			String path = mCurItem.mPath;
			File file = new File(path);
			// A missing or zero-length file is refused with a toast, and no thread or dialog is
			// started.
			if ((!file.exists()) || (file.length() <= 0L)) {
				toast("文件不存在");
				return;
			}

			new ProcessFileThread(this, path).start();
			// The dialog uses id 10, so cancelling it reaches the
			// WAITINGDIALOG_ID_CREATE_MUSICFILE case in onCancel.
			showWaitDialog(true, -1, WAITINGDIALOG_ID_CREATE_MUSICFILE);
		}
	}

	private void reInitList() {
		// mTotalAudioInfos is set in the constructor, so the null test never fires. An empty full
		// list falls back to the cache, or to a new scan.
		if ((mTotalAudioInfos == null) || (mTotalAudioInfos.isEmpty())) {
			AudioInfoData data = com.iflytek.cache.AudioInfoCache.load(true);
			if ((data != null) && (data.hasData())) {
				mAudioInfos.clear();
				mAudioInfos.addAll(data.getList());
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(0);
				}
			} else {
				startScan();
			}
		} else {
			// With a full list, all rows are restored in place.
			mAudioInfos.clear();
			mAudioInfos.addAll(mTotalAudioInfos);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(0);
			}
			return;
		}
	}

	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	private void startScan() {
		// A new scanner is built for each scan. Its result comes back through
		// onLoadLocalAudioComplete with this fragment as listener.
		mLocalSearchEngine = new com.iflytek.utility.LocalAudioScanner();
		mLocalSearchEngine.scan(mActivity, this, true);
		showLoadingView();
	}

	final void updateView() {
		// A new adapter is built over the shared mAudioInfos each time, which also rebuilds its
		// letter map.
		mAdapter = new LocalAudioAdapter(mActivity, mAudioInfos, -1);
		mListView.setAdapter(mAdapter);
		mLoadingView.setVisibility(View.GONE);
	}

	protected View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.local_audio, null);
		mClearEditView = view.findViewById(R.id.clear_edit);
		mSearchEditText = (EditText) view.findViewById(R.id.edit);
		mClearEditView.setOnClickListener(this);
		mSearchEditText.addTextChangedListener(mTextWatcher);
		mListView = (ListView) view.findViewById(R.id.local_audio_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mEmptyView = view.findViewById(R.id.search_result_empty_tv);
		mIndexBar = (SideBar) view.findViewById(R.id.sideBar);
		// The index bar drives the list's scrolling and shows the touched letter in mTxtOverlay.
		mIndexBar.bindListView(mActivity, mListView);
		mTxtOverlay = (TextView) view.findViewById(R.id.index_char);
		mIndexBar.setTextView(this.mTxtOverlay);
		mLoadingView = view.findViewById(R.id.local_audio_loading);
		mLoadingView.setVisibility(View.GONE);
		mOverlayHideRunnable = new OverlayHideRunnable(this);
		mProgressLayout = view.findViewById(R.id.progress_layout);
		mProgressLayout.setOnClickListener(this);
		mProgressBar = (LProgressBar) view.findViewById(R.id.create_progress);
		mReScanBtn = view.findViewById(R.id.restart_scan);
		mReScanBtn.setOnClickListener(this);
		// Loading runs before the filter is built. The filter therefore gets the mTotalAudioInfos
		// object after a cache hit has filled it.
		loadLocalMusicListView();
		mLocalMusicFilter = new LocalMusicFilter(mTotalAudioInfos, this);
		return view;
	}

	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case SEARCH_FLITER_END:
			onFliteSuccess(msg);
			break;
		case CREATE_MUSICFILE_ERROR:
			toast("裁剪出错了");
			dismissWaitDialog();
			break;
		case CREATE_MUSICFILE_SUCCESS:
			dismissWaitDialog();
			// A success that arrives after cancel only dismisses the dialog; no result is
			// returned.
			if (mLoadingKeepGoing) {
				MyApplication.getInstance().setCheapMP3((CheapMP3) mSoundFile);
				finishOpeningSoundFile();
			}

			break;
		case SERACH_NO_TEXT_OPERATE:
			// Restores the full list and hides the empty view and the clear button.
			reInitList();
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mClearEditView.setVisibility(View.GONE);
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onCancel(DialogInterface dialog) {
		// The cast expects every dialog reporting here to be a RequestTimeout.
		switch (((RequestTimeout) dialog).getId()) {
		default:
			 return;
		// Other dialogs are ignored.
		case WAITINGDIALOG_ID_CREATE_MUSICFILE:
			mLoadingKeepGoing = false;
			break;
		}
	}

	public void onClick(View v) {
		if (v == mReScanBtn) {
			// The search text is cleared first, then a fresh scan replaces the list.
			mSearchEditText.setText("");
			startScan();
			return;
		}

		if (v == mClearEditView) {
			mSearchEditText.setText("");
			return;
		}
	}

	public void onClickRightBtn() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onFilterResult(List list) {
		// Older pending filter results are dropped, so only the latest one is applied, on the
		// handler's thread.
		mHandler.removeMessages(SEARCH_FLITER_END);
		mHandler.sendMessage(mHandler.obtainMessage(SEARCH_FLITER_END, list));
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (mTxtOverlay != null)
			mTxtOverlay.setVisibility(View.GONE);
		// Taps outside the list's range are ignored.
		if ((position<=-1)|| (position>= mAudioInfos.size())) {
			return;
		} else {
			mCurItem = ((AudioInfo) mAudioInfos.get(position));
			operateMusicFile();
		}
	}

	public void onLoadLocalAudioComplete(ArrayList list) {
		// Legacy merge sort does not throw on an inconsistent compareTo
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if ((list != null) && (list.size()>0))
			Collections.sort(list);
		mHandler.post(new LoadCompleteRunnable(this, list));
	}

	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	public void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if ((mAudioInfos == null) || (mAudioInfos.size() <= 0))
			return;
		// Uses the first character of the top visible item. An empty value shows "#" and leaves
		// the index bar selection unchanged.
		String str = ((AudioInfo) mAudioInfos.get(firstVisibleItem)).getFirstChar();
		if (str.length() <= 0) {
			mTxtOverlay.setText("#");
			return;
		}
		char c = str.charAt(0);
		// Non-letters show "#", but the index bar still receives the raw character.
		if (PinYinUtil.isAlphabet(c)) {
			mTxtOverlay.setText(String.valueOf(c));
		} else {
			mTxtOverlay.setText("#");
		}
		mIndexBar.setSelectIndexByChar(c);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		// The overlay hides 500 ms after scrolling stops, and any earlier hide request is removed
		// first so hides do not stack.
		if (mScrollState == SCROLL_STATE_IDLE) {
			mHandler.removeCallbacks(mOverlayHideRunnable);
			mHandler.postDelayed(mOverlayHideRunnable, 500L);
			return;
		}
		// Any state other than idle keeps the overlay shown while scrolling.
		mTxtOverlay.setVisibility(View.VISIBLE);
	}
}
