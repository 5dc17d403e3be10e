package com.iflytek.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.MyApplication;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.StandInServer;

/** The search results page as the search page opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
	private StandInServer server;
	private SearchResultActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(String keyword) {
		Intent intent = new Intent(MyApplication.getInstance(), SearchResultActivity.class)
				.putExtra("search_key", new SearchKey(keyword)).putExtra("from_type", 1);
		activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	private ListView list() {
		return ((PullToRefreshListView) activity.findViewById(R.id.search_list_view)).getRefreshableView();
	}

	private int rings() {
		return list().getAdapter() == null ? 0 : list().getAdapter().getCount();
	}

	private void pullUp() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		View view = activity.findViewById(R.id.search_list_view);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
	}

	@Test
	public void resultsListTheMatchingRingsAndPullingUpLoadsThemAllThenNoMore() throws Exception {
		open("经典");
		StandIn.await(() -> rings() == 5);
		assertEquals("稻香来电", ((TextView) list().getChildAt(0).findViewById(R.id.ringitem_title)).getText().toString());

		pullUp();
		StandIn.await(() -> rings() == 7);
		pullUp();
		Thread.sleep(300);
		StandIn.await(() -> !((PullToRefreshListView) activity.findViewById(R.id.search_list_view)).isRefreshing());
		assertEquals(7, rings());
	}

	@Test
	public void aWordWithNoMatchShowsTheZeroResultsView() throws Exception {
		open("没有这个词");
		View failed = activity.findViewById(R.id.search_failed_layout);
		StandIn.await(() -> failed.getVisibility() == View.VISIBLE);
		assertEquals("搜索“没有这个词”，0条结果",
				((TextView) activity.findViewById(R.id.search_failed)).getText().toString());
	}

	@Test
	public void withoutTheServerTheCachedResultOfTheWordShows() throws Exception {
		open("薛之谦");
		StandIn.await(() -> rings() == 2 && CacheForEverHelper.getSearchResult("薛之谦") != null);
		activity.finish();
		server.stop();

		open("薛之谦");
		StandIn.await(() -> rings() == 2);
		assertTrue(activity.findViewById(R.id.search_failed_layout).getVisibility() != View.VISIBLE);
	}
}
