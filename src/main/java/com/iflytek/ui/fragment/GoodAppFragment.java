/*
 * Builds one list from two cached results and refreshes it from two server requests. onAsyncAction
 * shows the cached promotions and apps, then sends both requests; each successful reply replaces
 * its field, is saved to the cache and rebuilds the rows through update(). The adapter reads mApps
 * and mPromotions straight from the fragment, so update must follow every change to them.
 * onHandleInitLogic saves the promotions with their dots marked clicked, and that saved list is
 * what the next promotion reply is compared against.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryapppromotion.AppPromotion;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionRequest;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 2: the recommended apps, the list promotions first, each downloadable through
 * KuRingManagerService. The cached lists show at once and the server's replace them. A promotion new
 * to the cache with a red dot shows the news dot on this tab until the tab is opened.
 */
public class GoodAppFragment extends BaseFragment implements HttpRequestListener {
	/**
	 * May be null, from an empty cache or before onAsyncAction; update then adds no app rows.
	 */
	private QueryAppListResult mApps;
	private QueryAppPromotionResult mPromotions;
	/**
	 * Created with the fragment, so it exists both when createView attaches it and when
	 * onAsyncAction calls update.
	 */
	private final AppAdapter mAdapter = new AppAdapter();

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.good_app_fragment, container, false);
		listView.setAdapter(mAdapter);
		return listView;
	}

	@Override
	protected void onAsyncAction() {
		// The cached values are shown at once, before either reply arrives.
		mApps = CacheForEverHelper.getAppList();
		mPromotions = CacheForEverHelper.getAppPromotions();
		mAdapter.update();
		QueryAppListRequest apps = new QueryAppListRequest();
		// The two requests are independent, and their replies may come in either order;
		// onHttpRequestCompleted tells them apart by id.
		HttpEngine.request(apps, this, apps.getRequestId(), mActivity);
		QueryAppPromotionRequest promotions = new QueryAppPromotionRequest();
		HttpEngine.request(promotions, this, promotions.getRequestId(), mActivity);
	}

	/** The tab is shown: its promotions count as seen. */
	@Override
	protected void onHandleInitLogic() {
		// Only promotions already loaded are marked; if none are loaded, nothing is saved, but the
		// dot is still hidden.
		if (mPromotions != null && mPromotions.lproms != null) {
			for (Object promotion : mPromotions.lproms) {
				((AppPromotion) promotion).hasClickedReddot = true;
			}
			// Saved so that the next promotion reply, which reads the cache as its old list,
			// compares against the marked promotions.
			CacheForEverHelper.saveAppPromotions(mPromotions);
		}
		showNewsDot(false);
	}

	private void showNewsDot(boolean show) {
		// Only a HomeTabFragmentActivity host has the dot; under any other host this does nothing.
		if (mActivity instanceof HomeTabFragmentActivity) {
			((HomeTabFragmentActivity) mActivity).setNewsVisible(show);
			((HomeTabFragmentActivity) mActivity).showNewsDot(show);
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		// A failed or empty reply, or a fragment with no activity, is dropped quietly: the list
		// and the cache keep what they had.
		if (result == null || !result.requestSuccess() || mActivity == null) {
			return;
		}
		if (requestId == 178) {
			mApps = (QueryAppListResult) result;
			CacheForEverHelper.saveAppList(mApps);
		} else if (requestId == 179) {
			QueryAppPromotionResult promotions = (QueryAppPromotionResult) result;
			// Read before the new list is saved, so synchroCache and needShowReddot see the
			// previous cache and not this reply.
			QueryAppPromotionResult old = CacheForEverHelper.getAppPromotions();
			// Runs before the dot test and the save, so both use the synchronised list.
			promotions.synchroCache(old);
			boolean show = promotions.needShowReddot(old);
			mPromotions = promotions;
			CacheForEverHelper.saveAppPromotions(promotions);
			showNewsDot(show);
		}
		// Runs after any successful reply, including one whose id neither branch handles.
		mAdapter.update();
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		handleExp(reason, message, requestId);
	}

	/**
	 * Inner class: its rows come from the fragment's fields, rebuilt only in update.
	 */
	private class AppAdapter extends BaseAdapter implements View.OnClickListener {
		private final List<AppItem> mItems = new ArrayList<AppItem>();

		void update() {
			// Rebuilt from scratch, promotions first: 2 promotions and 3 apps give 5 rows, rows 0
			// and 1 being the promotions.
			mItems.clear();
			if (mPromotions != null && mPromotions.lproms != null) {
				for (Object promotion : mPromotions.lproms) {
					mItems.add(((AppPromotion) promotion).parserAppPromotion());
				}
			}
			if (mApps != null) {
				mItems.addAll(mApps.getAppList());
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.good_app_item, parent, false);
				view.findViewById(R.id.good_app_download).setOnClickListener(this);
			}
			AppItem item = mItems.get(position);
			((TextView) view.findViewById(R.id.good_app_name)).setText(item.mAppName);
			((TextView) view.findViewById(R.id.good_app_desc)).setText(item.mAppDesc);
			view.findViewById(R.id.good_app_download).setTag(item);
			return view;
		}

		@Override
		public void onClick(View v) {
			// The tag is the AppItem that getView last bound to this button.
			KuRingManagerService.addDownloadTask(mActivity, (AppItem) v.getTag());
			toast(R.string.good_app_download_started);
		}
	}
}
