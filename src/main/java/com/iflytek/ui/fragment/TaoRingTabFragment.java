/*
 * Drives the category bar and the ring list from cache and server. onAsyncAction shows the cached
 * categories and asks for fresh ones; showCategories rebuilds the bar and calls selectCategory,
 * which shows that category's cached rings and requests page 0. Page replies are dropped unless
 * they belong to the category still selected; page 0 replaces mRings, later pages are appended,
 * and the combined list is cached. onScroll asks for the next page when the last row is visible,
 * no page request is open, and fewer rings are held than the total.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;

/**
 * Tab 0: the ring categories and the rings of the chosen one, page by page as the list reaches its
 * end. Categories and each category's rings are cached (CacheForEverHelper) and shown from the cache
 * first. A ring plays or stops, and is set as the colour ring, through BaseBLIVFragment.
 */
public class TaoRingTabFragment extends BaseBLIVFragment implements HttpRequestListener,
		View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * One TextView per category, tagged with its index; onClick tells these from the ring buttons
	 * by that Integer tag.
	 */
	private LinearLayout mCategoryBar;
	private final RingAdapter mAdapter = new RingAdapter();
	private QueryCategoryResult mCategories;
	/**
	 * Index into mCategories; it survives a category reload and is clamped by showCategories.
	 */
	private int mCategoryIndex;
	/**
	 * Rings of the selected category; null until the cache or page 0 fills it, and the adapter
	 * shows no rows then.
	 */
	private QueryRingResListResult mRings;
	/**
	 * True from loadPage until a page reply, successful or not, arrives; it keeps onScroll from
	 * asking again meanwhile.
	 */
	private boolean mLoading;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tao_ring_tab_fragment, container, false);
		mCategoryBar = (LinearLayout) view.findViewById(R.id.tao_ring_categories);
		ListView list = (ListView) view.findViewById(R.id.tao_ring_list);
		list.setAdapter(mAdapter);
		list.setOnScrollListener(this);
		return view;
	}

	@Override
	protected void onAsyncAction() {
		// A null or empty cache is skipped by showCategories.
		showCategories(CacheForEverHelper.getCategory());
		QueryCategoryRequest request = new QueryCategoryRequest();
		HttpEngine.request(request, this, request.getRequestId(), mActivity);
	}

	private void showCategories(QueryCategoryResult categories) {
		// An empty reply leaves the old bar and mCategories in place, so mCategoryIndex stays
		// valid.
		if (categories == null || categories.isEmpty()) {
			return;
		}
		mCategories = categories;
		mCategoryBar.removeAllViews();
		for (int i = 0; i < categories.getCategorySize(); i++) {
			TextView tab = new TextView(mActivity);
			tab.setText(categories.getItem(i).mTitle);
			tab.setPadding(24, 16, 24, 16);
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(this);
			mCategoryBar.addView(tab);
		}
		// Clamps the old selection to the new list: index 5 with 3 categories selects 2. Page 0 is
		// requested again even when the category is unchanged.
		selectCategory(Math.min(mCategoryIndex, categories.getCategorySize() - 1));
	}

	private void selectCategory(int index) {
		mCategoryIndex = index;
		for (int i = 0; i < mCategoryBar.getChildCount(); i++) {
			((TextView) mCategoryBar.getChildAt(i)).setTextColor(i == index ? 0xFFE8432F : 0xFF444444);
		}
		// The cached rings show at once and are replaced when page 0 arrives.
		String categoryId = mCategories.getItem(index).getId();
		mRings = CacheForEverHelper.getCategoryResource(categoryId);
		mAdapter.notifyDataSetChanged();
		loadPage(categoryId, 0);
	}

	private void loadPage(String categoryId, int pageIndex) {
		// Set before the request and cleared in onHttpRequestCompleted for reply 181.
		mLoading = true;
		QueryRingResListRequest request = new QueryRingResListRequest(categoryId, pageIndex);
		HttpEngine.request(request, this, request.getRequestId(), mActivity);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Only category tabs carry an Integer tag; ring buttons carry their RingResItem.
		if (tag instanceof Integer) {
			// A ring of the old list stops before the list changes.
			stopPlayer();
			selectCategory((Integer) tag);
		} else if (v.getId() == R.id.tao_ring_play) {
			// The row position stored under a second tag key in getView.
			int index = (Integer) v.getTag(R.id.tao_ring_list);
			playOrStop(tag, mCategoryIndex, index);
			// Redraw so the button switches between play and stop.
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.tao_ring_set) {
			setColorRing((RingResItem) tag, false);
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		// Cleared before the result is checked, so a failed page does not block further paging.
		if (requestId == 181) {
			mLoading = false;
		}
		if (result == null || !result.requestSuccess() || mActivity == null) {
			// Failures go on to handleExp with reason -1.
			onHttpRequestError(-1, requestId, result == null ? null : result.getReturnDesc());
			return;
		}
		if (requestId == 180) {
			CacheForEverHelper.saveCategory((QueryCategoryResult) result);
			showCategories((QueryCategoryResult) result);
		} else if (requestId == 181) {
			QueryRingResListResult page = (QueryRingResListResult) result;
			// Drops a page of a category left while it was in flight: a page for A arriving after
			// B is selected is neither shown nor cached.
			if (mCategories == null || !mCategories.getItem(mCategoryIndex).getId().equals(page.getPageId())) {
				return;
			}
			// Page 0 replaces the list; a later page is appended, so 20 held rings plus a page of
			// 20 give 40. With no list yet, any page becomes the list.
			if (page.getPageIndex() == 0 || mRings == null) {
				mRings = page;
			} else {
				mRings.mRingList.addAll(page.mRingList);
				mRings.merge(page);
			}
			// The cache under this category's id holds every page loaded so far.
			CacheForEverHelper.saveCategoryResource(page.getPageId(), mRings);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		handleExp(reason, message, requestId);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// With 30 rows, first 22 and visible 8, 22 + 8 reaches 30, so the next page is asked for
		// if fewer than getTotal rings are held; total > 0 keeps an empty list from firing.
		if (!mLoading && mRings != null && total > 0 && first + visible >= total
				&& mRings.mRingList.size() < mRings.getTotal()) {
			loadPage(mRings.getPageId(), mRings.getPageIndex() + 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected PlayableItem createPlayableItem(Object source, String tempFileName) {
		return createPlayableItemByRingItem((RingResItem) source, tempFileName);
	}

	@Override
	protected String formatAudioCacheFileName(Object source) {
		return formatPlayCacheFileByRingItem((RingResItem) source);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem cur, PlayableItem orig, int category, int index) {
		// Same item object, same category and same row.
		return cur == orig && category == mCurPlayCategory && index == mCurPlayIndex;
	}

	@Override
	public void notifySetColorRingAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Playing only when the player's item is this fragment's mCurPlayItem and it is opening,
	 * preparing or playing.
	 */
	private boolean isPlaying() {
		PlayerService player = getPlayer();
		PlayState state = player == null ? null : player.getPlayState();
		return player != null && player.getCurrentItem() == mCurPlayItem
				&& (state == PlayState.OPENING || state == PlayState.PREPARE || state == PlayState.PLAYING);
	}

	@Override
	protected void onPlayerStopped() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPlayerStarted() {
		mAdapter.notifyDataSetChanged();
	}

	private class RingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRings == null ? 0 : mRings.mRingList.size();
		}

		@Override
		public Object getItem(int position) {
			// getView only asks for positions below getCount, so mRings is not null here.
			return mRings.mRingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tao_ring_item, parent, false);
				view.findViewById(R.id.tao_ring_play).setOnClickListener(TaoRingTabFragment.this);
				view.findViewById(R.id.tao_ring_set).setOnClickListener(TaoRingTabFragment.this);
			}
			RingResItem ring = (RingResItem) getItem(position);
			((TextView) view.findViewById(R.id.tao_ring_title)).setText(ring.getTitle());
			((TextView) view.findViewById(R.id.tao_ring_singer)).setText(ring.mSinger);
			Button play = (Button) view.findViewById(R.id.tao_ring_play);
			// The category check keeps the same row number in another category from showing stop.
			boolean playing = position == mCurPlayIndex && mCategoryIndex == mCurPlayCategory && isPlaying();
			play.setText(playing ? R.string.tao_ring_stop : R.string.tao_ring_play);
			play.setTag(ring);
			// Second tag key, so the button keeps both the ring and its row.
			play.setTag(R.id.tao_ring_list, Integer.valueOf(position));
			view.findViewById(R.id.tao_ring_set).setTag(ring);
			return view;
		}
	}
}
