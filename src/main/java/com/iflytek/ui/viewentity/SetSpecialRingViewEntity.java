/*
 * Lets the user pick a contact to receive a ringtone file from a searchable, letter-indexed list.
 * Construction starts a background task that fills pinyin for every contact and streams them to
 * the UI handler in batches while recording where each first letter begins. Once that finishes,
 * text in the edit box drives ContactFilter, whose results return through onFilterResult and
 * MSG_FILTER_RESULT to rebuild the letter map and swap the adapter data. Tapping a row asks for
 * confirmation, writes the ring through RingSetHelper, updates ContactDataManager and finishes the
 * activity with the contact in the result. A batch path through BatchSetHelper reports back via
 * OnSetRingComplete.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.SideBar;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.DialogClickListener;
import com.iflytek.control.dialog.TextOverlay;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.helper.ContactFilter;
import com.iflytek.ui.helper.SetRingCallback;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.BatchSetHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.Logger;
import com.iflytek.utility.PinYinUtil;
import com.iflytek.utility.RingSetHelper;
import com.iflytek.utility.SetRingListener;
import com.iflytek.utility.StatisticsHelper;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class SetSpecialRingViewEntity extends BaseViewEntity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, SetRingCallback,
		SetRingListener, TextWatcher {

	private EditText mEditText;
	ListView mListView;
	private SideBar mIndexBar;
	TextOverlay mTxtOverlay;
	private View mClearView;
	
	/**
	 * Contacts for the batch path: setContentRing hands them to BatchSetHelper and
	 * updateContactList matches stored contacts against them by id.
	 */
	private List mSelectedList = new ArrayList();

	private View mEmptyTV;
	
	SetRingSpecialAdapter mAdapter;
	int mScrollState;

	private BatchSetHelper mSetHelper;

	private String mRingName;
	String mRingPath;
	/**
	 * The full source list; filtering and reinitList always start from it.
	 */
	List mContactList;

	private Handler mHandler;
	private SetSpecialRingViewEntity.DisapearThread mDisapearThread;

	private ContactFilter mContactFilter;

	/**
	 * What the adapter shows: a growing copy during pinyin init, the filter result list after a
	 * search, or mContactList itself after the search box is cleared.
	 */
	List mCurrentList;

	private static final int MSG_FILTER_RESULT = 103;

	protected boolean mIsCreate = false;

	SetSpecialRingActivity mActivity;

	/**
	 * 拼音首字母到列表中第一个对应位置的映射，首字母为空时用#。
	 */
	Map mPosMap = new HashMap();
	/**
	 * First-letter positions for the full list, kept apart from mPosMap because a filter result
	 * clears and refills mPosMap with positions inside the filtered list.
	 */
	Map mInitPosMap = new HashMap();

	private ContactInfo mSelectItem = null;

	/**
	 * Set by MSG_INIT_PY_FINISH; until then afterTextChanged ignores input, since the filter needs
	 * every contact's pinyin.
	 */
	private boolean mPYInited = false;

	private static final int MSG_INIT_PY_FINISH = 102;

	private static final int MSG_ADD_CONTACT_LIST = 101;

	/**
	 * Runs off the UI thread via CacheForEverHelper: each contact has its ring flag cleared and
	 * its pinyin filled, and the first index of each prefix, or "#" when the prefix is empty, goes
	 * into both letter maps.
	 */
	private Runnable mInitPYTask = new Runnable() {

		@Override
		public void run() {
			int count = mContactList.size();

			long start = System.currentTimeMillis();
			{
				int batchSize = 10;
				List cacheList = new ArrayList(batchSize);

				ContactInfo item;
				String key;
				for (int i = 0; i < count; i++) {
					item = (ContactInfo) mContactList.get(i);
					
					item.mHasSetRing = false;
					
					PinYinUtil.fillPinYin(item.mName, item);

					key = item.mNamePinYinPrefix;
					if (StringUtils.isEmpty(key)) {
						key = "#";
					}

					if (!mPosMap.containsKey(key)) {
						mPosMap.put(key, i);
						mInitPosMap.put(key, i);
					}

					cacheList.add(item);

					// Batches are sent when i is a nonzero multiple of 10, so the first carries
					// indices 0 to 10; e.g. 25 contacts give batches of 11, 10 and a final 4 from
					// the leftover check below.
					if (i > 0 && i % batchSize == 0) {
						Message msg = mUIHandler.obtainMessage(MSG_ADD_CONTACT_LIST, cacheList);
						mUIHandler.sendMessage(msg);

						cacheList = new ArrayList(batchSize);
					}
				}

				if (!cacheList.isEmpty()) {
					Message msg = mUIHandler.obtainMessage(MSG_ADD_CONTACT_LIST, cacheList);
					mUIHandler.sendMessage(msg);
				}

				Logger.log("XXX", "初始化所有拼音的时间：" + (System.currentTimeMillis() - start));

				// Sent after the last batch, so mPYInited becomes true only after every contact
				// has been queued for display.
				mUIHandler.sendEmptyMessage(MSG_INIT_PY_FINISH);
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Input typed before init is not lost: MSG_INIT_PY_FINISH re-reads the box and filters
		// then.
		if(!mPYInited)
		{
			return;
		}
		
		String filter = mEditText.getText().toString();
		
		if(!StringUtils.isEmpty(filter))
		{
			mEmptyTV.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mClearView.setVisibility(View.VISIBLE);
			mContactFilter.filter(filter);
		}
		else
		{
			mClearView.setVisibility(View.GONE);
			reinitList();
		}
	}

	/**
	 * Gives null for no selection, the single name for one, or the first name with a suffix for
	 * several, e.g. "Ann" and "Bob" give "Ann等".
	 */
	private String formatText() {
		String name = "";
		
		if(mSelectedList.isEmpty()){
			name = null;
		} else if (1 == mSelectedList.size()) {
			name = ((ContactInfo)mSelectedList.get(0)).mName;
		} else {
			name = ((ContactInfo)mSelectedList.get(0)).mName + "等";
		}
		
		return name;
	}

	/**
	 * Restores the unfiltered list together with its initial letter map, then shows the list and
	 * hides the empty-result view.
	 */
	private void reinitList()
	{
		mCurrentList = mContactList;

		if (null != mAdapter) {
			mAdapter.replaceMap(mInitPosMap);
			mAdapter.replaceData(mCurrentList);
		} else {
			mAdapter = new SetRingSpecialAdapter(mContext, mCurrentList, mInitPosMap);
		}
		
		mEmptyTV.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		
		mAdapter.notifyDataSetChanged();
	}
	
	private void askSetContentRing(final ContactInfo info) {
		if (null == info) {
			return;
		}

		String tip = String.format("确定给 %s 设置来电铃声吗？", info.mName);
		ConfirmDialog dialog = new ConfirmDialog(mContext, tip, null, false);
		dialog.setListener(new DialogClickListener() {

			@Override
			public void onClickCancel() {
			}

			// The file is checked again when the dialog is confirmed; on success the contact goes
			// back in the result bundle with RESULT_OK, on failure RESULT_FIRST_USER is set, and
			// the activity finishes in both cases.
			@Override
			public void onClickOk() {
				File file = new File(mRingPath);
				if (!file.exists()) {
					toast(R.string.no_file_insdcard);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					if (setSingleContactRing(info)) {
						ContactDataManager.getInstance().notifyContactsChanged();
						bundle.putSerializable(EXTRA_BUNDLE_NAME, info);
						intent.putExtra(EXTRA_INTENT_NAME, bundle);
						mActivity.setResult(Activity.RESULT_OK, intent);
						StatisticsHelper.onEvent(mContext, "click_set_contacts_success");
					} else {
						mActivity.setResult(Activity.RESULT_FIRST_USER, intent);
					}
					
					mActivity.finish();
				}
			}
		});

		dialog.show();
	}

	public SetSpecialRingViewEntity(Context context, Application app, SetSpecialRingActivity activity,
			String ringName, String ringPath, List contactList, boolean isCreate) {
		super(context, app, activity);

		mRingName = ringName;
		mRingPath = ringPath;
		mContactList = contactList;

		// contactList must be non-null, as its size is read here; mCurrentList starts empty and is
		// filled by MSG_ADD_CONTACT_LIST. The pinyin task starts last, after mContactList and
		// mContactFilter are set, because it reads the former and its end triggers the latter.
		mCurrentList = new ArrayList(mContactList.size());
		mContactFilter = new ContactFilter(mContactList, this);

		mIsCreate = isCreate;

		mActivity = activity;
		
		// 初始化所有联系人的拼音信息
		CacheForEverHelper.execute(mInitPYTask);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.set_special_ring_layout, null);

		mListView = (ListView) view.findViewById(R.id.contact_list);
		mIndexBar = (SideBar) view.findViewById(R.id.sideBar);
		mEditText = (EditText) view.findViewById(R.id.edit);
		mClearView = view.findViewById(R.id.clear_edit);
		mEmptyTV = view.findViewById(R.id.search_result_empty_tv);

		mEditText.addTextChangedListener(this);
		mClearView.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// The side bar drives mListView, and its letter label is the overlay's text view, so index
		// presses and scrolling show in the same floating label.
		mIndexBar.bindListView(mContext, mListView);

		mTxtOverlay = new TextOverlay(mContext);
		TextView txtView = mTxtOverlay.getTextView();
		mIndexBar.setTextView(txtView);
		mHandler = new Handler();
		mDisapearThread = new SetSpecialRingViewEntity.DisapearThread();

		mListView.setOnScrollListener(this);

		return view;
	}

	public static final String EXTRA_INTENT_NAME = "extra_intent_name";

	public static final String EXTRA_BUNDLE_NAME = "extra_bundle_name";

	@Override
	public String getMenuTip() {
		return null;
	}

	/**
	 * Once a row has been tapped, the contact is returned under "contact"; otherwise the base
	 * intent is used.
	 */
	@Override
	public Intent getResultIntent() {
		Intent intent = null;
		if (null == mSelectItem) {
			intent = super.getResultIntent();
		} else {
			intent = new Intent();
			intent.putExtra("contact", mSelectItem);
		}

		return intent;
	}

	@Override
	public CharSequence getTitle() {
		return "联系人";
	}

	@SuppressLint("HandlerLeak")
	final void updateContactList(ContactListHelper helper) {
		List list = ContactDataManager.getInstance().getContactList();

		for (ContactInfo contact : (ArrayList<ContactInfo>) list) {
			for (ContactInfo selectCon : (List<ContactInfo>) mSelectedList) {
				if (contact.getId().equalsIgnoreCase(selectCon.getId())) {
					contact.mRingName = mRingName;
					contact.mRingPath = mRingPath;
				}
			}
		}

		ContactDataManager.getInstance().setContactList(list);
	}
	
	private void updateSingleContact(ContactInfo info) {
		ContactDataManager.getInstance().updateContact(info);
	}

	@Override
	public void OnSetRingComplete(List list) {
		// Work is posted to the UI handler: mark the ring changed, return RESULT_OK, finish, then
		// write the ring into the stored contacts.
		MyRunnable run = new MyRunnable() {

			@Override
			public void run() {
				MyApplication.getInstance().setRingChanged(true);
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
				SetSpecialRingViewEntity.this.updateContactList((ContactListHelper) getData());
			}
		};

		mUIHandler.postEvent(run);
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		switch (msg.what) {
		case MSG_ADD_CONTACT_LIST: {
			List list = (List) msg.obj;
			// The first batch creates the adapter over mCurrentList itself and mPosMap, so later
			// batches appended to that same list need only notifyDataSetChanged.
			mCurrentList.addAll(list);

			if (null != mListView) {
				if (null != mAdapter) {
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter = new SetRingSpecialAdapter(mContext, mCurrentList, mPosMap);
					mListView.setAdapter(mAdapter);
				}
			}
			break;
		}
		case MSG_INIT_PY_FINISH: {
			mPYInited = true;
			
			String filter = mEditText.getText().toString();
			// Filters even when the text is empty, and the clear button follows whether any text
			// exists.
			mContactFilter.filter(filter);
			
			if(StringUtils.isEmpty(filter))
			{
				mClearView.setVisibility(View.GONE);
			}
			else
			{
				mClearView.setVisibility(View.VISIBLE);
				
			}
			break;
		}
		case MSG_FILTER_RESULT: {
			List filterList = (List) msg.obj;

			// With no matches, the empty-state view replaces the list, and the shown data and
			// letter map are left as they were.
			if (filterList.isEmpty()) {
				// 无结果
				mEmptyTV.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				int len = filterList.size();

				// Rebuilds mPosMap with positions inside the filtered list, e.g. filtered [Bob,
				// Ben, Carl] gives B to 0 and C to 2.
				mPosMap.clear();
				String key;
				for (int i = 0; i < len; ++i) {
					key = ((ContactInfo) filterList.get(i)).mNamePinYinPrefix;

					if (StringUtils.isEmpty(key)) {
						key = "#";
					}

					if (!mPosMap.containsKey(key)) {
						mPosMap.put(key, i);
					}
				}

				// Posted to mHandler so that list, letter map and adapter data are swapped
				// together in one later UI step.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mCurrentList = filterList;
						mAdapter.replaceMap(mPosMap);
						mAdapter.replaceData(filterList);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
			break;
		}
		
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Id 0 matches the last argument setContentRing passes to showWaitDialog; cancelling that
		// dialog cancels and drops the batch helper.
		switch (((RequestTimeout) dialog).getRequestId()) {
		case 0:
			if (null != mSetHelper) {
				mSetHelper.cancel();
				mSetHelper = null;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mClearView) {
			// Setting empty text triggers afterTextChanged, which hides this button and restores
			// the full list.
			mEditText.setText("");
		}
	}

	@Override
	public void onDestroy() {
		if (null != mTxtOverlay) {
			mTxtOverlay.destroy();
		}

		super.onDestroy();
		mContactFilter.quit();
	}

	@Override
	public void onFilterResult(List list) {
		// Nothing is posted when the filter returns the very list object the adapter already
		// shows; otherwise any pending result is removed so only the latest is handled.
		List curList = mAdapter == null ? null : mAdapter.getMyListData();
		if (curList == null || curList != list) {
			mUIHandler.removeMessages(MSG_FILTER_RESULT);
			mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_FILTER_RESULT, list));
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (null == mCurrentList || mCurrentList.isEmpty()) {
			return;
		}
		
		int sz = mCurrentList.size();
		
		// Filtering can replace mCurrentList, so a position outside its current bounds is ignored.
		if(position < 0 || position >= sz)
		{
			return;
		}

		File file = new File(mRingPath);
		if (!file.exists()) {
			toast(R.string.no_file_insdcard);
		} else {
			// Kept in mSelectItem before the dialog, so getResultIntent returns this contact even
			// if the user then cancels.
			mSelectItem = (ContactInfo) mCurrentList.get(position);
			askSetContentRing(mSelectItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Shows the first letter of the top visible contact's pinyin in the overlay and selects it
		// in the side bar, recomputing pinyin on each scroll callback.
		if (null != mCurrentList && mCurrentList.size() > 0 && firstVisibleItem < mCurrentList.size()) {

			char initial = PinYinUtil.getPinYin(((ContactInfo) mCurrentList.get(firstVisibleItem)).mName).toUpperCase(
					Locale.getDefault()).charAt(0);
			mTxtOverlay.setText(String.valueOf(initial));
			mIndexBar.setSelectIndexByChar(initial);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;

		// When scrolling stops, any earlier pending hide is cancelled and a new one runs after
		// 1000 ms; DisapearThread checks the state again, so scrolling that resumes within that
		// second keeps the overlay shown.
		if (SCROLL_STATE_IDLE == scrollState) {
			mHandler.removeCallbacks(mDisapearThread);
			mHandler.postDelayed(mDisapearThread, 1000);
		} else {
			mTxtOverlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onTimeout(RequestTimeout timeout, int id) {

	}

	/**
	 * Starts BatchSetHelper on mSelectedList with this entity as listener and shows a cancellable
	 * wait dialog; completion arrives in OnSetRingComplete.
	 */
	public void setContentRing() {
		if (mSelectedList.isEmpty()) {
			toast("你还没有选择联系人");
		} else {
			mSetHelper = null;
			mSetHelper = new BatchSetHelper();
			mSetHelper.setRing(mContext, mSelectedList, mRingPath, mRingName, this);
			showWaitDialog(-1, true, 0);
		}
	}
	
	public boolean setSingleContactRing(ContactInfo info) {
		boolean success = false;

		// Only on success are the ring path and name copied into the contact and pushed to
		// ContactDataManager; on failure the contact is left unchanged.
		if (RingSetHelper.setContactRing(mContext, mRingPath, mRingName, info.getId())) {
			success = true;

			info.mRingPath = mRingPath;
			info.mRingName = mRingName;

			updateSingleContact(info);
		}
		
		return success;
	}

	private class DisapearThread implements Runnable {
		public void run() {
			if (SCROLL_STATE_IDLE == mScrollState) {
				mTxtOverlay.setVisibility(View.GONE);
			}
		}
	}

	public void OnSetRingFailed(List list) {
		
	}
}
