/*
 * Opens SearchResultActivity with the intent the search page sends and checks the results from the
 * local server: paging by pull-up until the list is exhausted, a new search during a pull,
 * suggestions, search history, downloading a ring and setting it as the ringtone, preview, likes
 * and undoing a failed one, the zero-results view, and the cached result when the server is down.
 * open() destroys any previous activity before building the next one. pullUp() sends a synthetic
 * upward drag that triggers loading the next page.
 */
package com.iflytek.ui.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.control.dialog.CallerDialog;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.TaoRingTabFragmentTest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

/** The search results page as the search page opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
	private StandInServer server;
	private SearchResultActivity activity;
	private ActivityController<SearchResultActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		// Destroys the last activity before the server stops.
		controller.destroy();
		server.stop();
	}

	private void open(String keyword) {
		// The same extras the search page sends: a SearchKey for the word and from_type 1.
		open(new Intent(MyApplication.getInstance(), SearchResultActivity.class)
				.putExtra("search_key", new SearchKey(keyword)).putExtra("from_type", 1));
	}

	private void open(Intent intent) {
		if (controller != null) {
			controller.destroy();
		}
		controller = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
		activity = controller.get();
	}

	private ListView list() {
		// PullToRefreshListView wraps the real ListView. rings() counts its adapter's items and
		// gives 0 before any adapter is set.
		return ((PullToRefreshListView) activity.findViewById(R.id.search_list_view)).getRefreshableView();
	}

	private int rings() {
		return list().getAdapter() == null ? 0 : list().getAdapter().getCount();
	}

	static void pullUp(Activity activity) {
		// Lets 100 ms of looper time pass first, so the list has been laid out before the touch
		// events.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		View view = activity.findViewById(R.id.search_list_view);
		// A drag from y 300 up to y 50 over 100 ms pulls from the bottom of the list.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
	}

	@Test
	public void resultsListTheMatchingRingsAndPullingUpLoadsThemAllThenNoMore() throws Exception {
		open("经典");
		// The first page shows 5 of the word's 7 rings, and the first pull-up loads the remaining
		// 2.
		StandIn.await(() -> rings() == 5);
		assertEquals("稻香来电", ((TextView) list().getChildAt(0).findViewById(R.id.ringitem_title)).getText().toString());

		pullUp(activity);
		StandIn.await(() -> rings() == 7);
		pullUp(activity);
		// The sleep gives the second pull's request time to start. The test then waits for
		// refreshing to end and finds the count still at 7.
		Thread.sleep(300);
		StandIn.await(() -> !((PullToRefreshListView) activity.findViewById(R.id.search_list_view)).isRefreshing());
		assertEquals(7, rings());
	}

	@Test
	public void aNewSearchDuringAPullUpLeavesThePullUpFree() throws Exception {
		open("经典");
		StandIn.await(() -> rings() == 5);
		// The pull is left running while two new searches happen. The final pull-up still loads
		// page 2, so the pending pull did not block it.
		pullUp(activity);
		TextView edit = activity.findViewById(R.id.search_edit);
		edit.setText("薛之谦");
		activity.findViewById(R.id.search_btn).performClick();
		StandIn.await(() -> rings() == 2);
		edit.setText("经典");
		activity.findViewById(R.id.search_btn).performClick();
		StandIn.await(() -> rings() == 5);
		pullUp(activity);
		StandIn.await(() -> rings() == 7);
	}

	private View row(int index, int id) {
		// Idles the looper so the list has laid out its rows before getChildAt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list().getChildAt(index).findViewById(id);
	}

	@Test
	public void aSongSuggestionFindsItsRing() throws Exception {
		TextSearchActivity search = Robolectric.buildActivity(TextSearchActivity.class).setup().get();
		TextView edit = search.findViewById(R.id.search_edit);
		edit.requestFocus();
		// Focus comes before typing, since suggestions are shown for the focused box.
		edit.setText("丑八");
		ListView suggestions = search.findViewById(R.id.history_text_listview);
		StandIn.await(() -> suggestions.getVisibility() == View.VISIBLE);
		suggestions.performItemClick(null, 0, 0);
		// The suggestion starts the results page, and the test opens it with that same intent.
		open(shadowOf(search).getNextStartedActivity());
		StandIn.await(() -> rings() == 1);
		assertEquals("丑八怪", ((TextView) list().getChildAt(0).findViewById(R.id.ringitem_title)).getText().toString());
	}

	@Test
	public void anEmptiedBoxShowsTheSearchedWordsAndATapSearchesOne() throws Exception {
		open("薛之谦");
		StandIn.await(() -> rings() == 2);
		TextView edit = activity.findViewById(R.id.search_edit);
		edit.setText("小苹果");
		activity.findViewById(R.id.search_btn).performClick();
		StandIn.await(() -> rings() == 1);
		edit.setText("经典");
		activity.findViewById(R.id.search_btn).performClick();
		StandIn.await(() -> rings() == 5);

		// Clearing the box shows the searched words, newest first. After searching three words,
		// the second-searched word is at position 1.
		activity.findViewById(R.id.clear_edit).performClick();
		ListView history = activity.findViewById(R.id.history_text_listview);
		StandIn.await(() -> history.getVisibility() == View.VISIBLE && history.getCount() > 1
				&& "小苹果".equals(history.getItemAtPosition(1)));
		history.performItemClick(null, 1, 1);
		StandIn.await(() -> rings() == 1);
		assertEquals("小苹果", edit.getText().toString());
	}

	@Test
	public void aRowDownloadsItsRingAndSetsItAsTheRingtone() throws Exception {
		// Wi-Fi and mounted external storage are set before the download starts.
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The row's title also plays its preview, when a player is bound.
		String url = server.getBaseUrl() + "audio/ring1.wav";
		File file = new File(DownloadPathHelper.getInstance().getDownloadDir(), "演员_薛之谦.wav");
		// Registers media info for the URL, the downloaded file and the cache path, so
		// ShadowMediaPlayer can prepare whichever source the preview uses.
		for (String played : new String[] { url, file.getAbsolutePath(),
				DownloadPathHelper.getInstance().getFilePath(url) }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new MediaInfo(50, 0));
		}
		open("薛之谦");
		StandIn.await(() -> rings() == 2);
		row(0, R.id.ringitem_title_inner_layout).performClick();
		row(0, R.id.work_download_ring).performClick();
		// Waits until the file exists, then checks it matches the server's audio/ring1.wav.
		StandIn.await(file::isFile);
		assertArrayEquals(Files.readAllBytes(server.getData().file("audio/ring1.wav").toPath()),
				Files.readAllBytes(file.toPath()));

		row(0, R.id.ringitem_title_inner_layout).performClick();
		row(0, R.id.work_set_localring).performClick();
		// Setting the ring is done once the system default ringtone URI points at the downloaded
		// file.
		StandIn.await(() -> Uri.fromFile(file).equals(RingtoneManager.getActualDefaultRingtoneUri(activity,
				RingtoneManager.TYPE_RINGTONE)));
	}

	@Test
	public void tappingARowPreviewsItsRingAndItsPlayButtonStopsIt() throws Exception {
		String url = server.getBaseUrl() + "audio/ring1.wav";
		for (String played : new String[] { url, DownloadPathHelper.getInstance().getFilePath(url) }) {
			// A 50-second duration keeps the preview playing while it is checked.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new MediaInfo(50000, 0));
		}
		PlayerService player = TaoRingTabFragmentTest.connectPlayer();
		open("薛之谦");
		StandIn.await(() -> rings() == 2);
		row(0, R.id.ringitem_title_inner_layout).performClick();
		StandIn.await(() -> player.getPlayState() == PlayState.PLAYING);
		assertEquals(url, player.getCurrentItem().getUrl());

		row(0, R.id.ringitem_play_btn).performClick();
		// Waits for any state other than PLAYING, not one particular state.
		StandIn.await(() -> player.getPlayState() != PlayState.PLAYING);
	}

	@Test
	public void aLikeAsksForSignInFirstThenCountsAndOneThatFailsIsUndone() throws Exception {
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		open("薛之谦");
		StandIn.await(() -> rings() == 2);
		row(0, R.id.ringitem_enjoy_image_container).performClick();
		// Signed out, a like asks for sign-in through a CallerDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CallerDialog);

		AccountInfo account = new AccountInfo();
		account.mId = "u5";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
		try {
			row(0, R.id.ringitem_enjoy_image_container).performClick();
			// The count reads 41 straight after the tap, before the server answers. The server
			// then records r007 among u5's likes.
			assertEquals("41", ((TextView) row(0, R.id.enjoy_count)).getText().toString());
			StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof LikeRingResultDialog);
			assertEquals("[r007]", String.valueOf(server.getData().user("u5").get("likes")));

			// With the server stopped, the second tap (unliking) fails. The toast reports it, and
			// the count is back at 41.
			server.stop();
			row(0, R.id.ringitem_enjoy_image_container).performClick();
			StandIn.await(() -> "由于网络原因，取消喜欢\"演员\"失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("41", ((TextView) row(0, R.id.enjoy_count)).getText().toString());
		} finally {
			// Clears the account even if an assertion fails, since the config is shared with later
			// tests.
			AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		}
	}

	@Test
	public void aWordWithNoMatchShowsTheZeroResultsView() throws Exception {
		open("没有这个词");
		View failed = activity.findViewById(R.id.search_failed_layout);
		StandIn.await(() -> failed.getVisibility() == View.VISIBLE);
		// The zero-results view repeats the word and a count of 0.
		assertEquals("搜索“没有这个词”，0条结果",
				((TextView) activity.findViewById(R.id.search_failed)).getText().toString());
	}

	@Test
	public void withoutTheServerTheCachedResultOfTheWordShows() throws Exception {
		open("薛之谦");
		// Also waits for the result to be cached under the word. Otherwise the second open could
		// find no cached result.
		StandIn.await(() -> rings() == 2 && CacheForEverHelper.getSearchResult("薛之谦") != null);
		server.stop();

		open("薛之谦");
		StandIn.await(() -> rings() == 2);
		// The cached two rings show, and the failed view stays hidden.
		assertTrue(activity.findViewById(R.id.search_failed_layout).getVisibility() != View.VISIBLE);
	}
}
