/*
 * Builds HomeTabFragmentActivity and checks tab 0, the TaoRingTabFragment tagged "0". It lists
 * categories and rings from the local server, loads a second page on scroll, plays a ring from its
 * row button, and switches category. connectPlayer is public and static so other test classes can
 * bind the app's PlayerService the same way. forgetCachedCategories removes persistent cache
 * entries first, so the counts come from the server alone.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandIn;
import standin.StandInServer;

/** Tab 0 of the main screen: categories and their rings from the stand-in, paged, and a ring played. */
@RunWith(RobolectricTestRunner.class)
public class TaoRingTabFragmentTest {

	/** Connects the app's binding to the player service, as the system does. */
	public static PlayerService connectPlayer() {
		// MyApplication binds to the player in onCreate. Idling the main looper lets that bind
		// request be recorded before the connections are read.
		MyApplication app = MyApplication.getInstance();
		shadowOf(Looper.getMainLooper()).idle();
		// Builds the service through Robolectric's lifecycle, so onCreate has run before onBind.
		PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
		// Gives every recorded connection the service's binder, as the system would.
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(new ComponentName(app, PlayerService.class),
					service.onBind(new Intent(app, PlayerService.class)));
		}
		return service;
	}

	/**
	 * The app's cache outlives each test's application; categories and rings that an earlier test
	 * left there would show first and be answered twice, so the tab starts from an empty cache.
	 */
	private static void forgetCachedCategories(StandInServer server) throws Exception {
		CountDownLatch saved = new CountDownLatch(1);
		// The latch counts down when CacheForEverHelper's executor reaches this task. That waits
		// out saves queued before it, so a queued save cannot restore the entries removed below.
		CacheForEverHelper.execute(saved::countDown);
		assertTrue(saved.await(30, TimeUnit.SECONDS));
		CacheForEverHelper.removeCached("category");
		for (String line : server.getData().lines("categories.txt")) {
			// The first tab-separated field of each categories.txt line is a category id, and that
			// category's rings are cached under "category_resource_" plus the id.
			CacheForEverHelper.removeCached("category_resource_" + line.split("\t")[0]);
		}
	}

	@Test
	public void listsACategorysRingsPageByPageAndPlaysOne() throws Exception {
		StandInServer server = StandIn.start();
		try {
			forgetCachedCategories(server);
			PlayerService player = connectPlayer();
			HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
			TaoRingTabFragment fragment = (TaoRingTabFragment) activity.getSupportFragmentManager().findFragmentByTag("0");
			LinearLayout categories = (LinearLayout) fragment.getView().findViewById(R.id.tao_ring_categories);
			ListView list = (ListView) fragment.getView().findViewById(R.id.tao_ring_list);
			// At least 10 rather than exactly 10, because the list may request page 2 on its own
			// once laid out.
			StandIn.await(() -> list.getAdapter().getCount() >= 10); // the list may ask for page 2 itself once laid out
			assertEquals(4, categories.getChildCount());
			assertEquals("热门", ((TextView) categories.getChildAt(0)).getText().toString());

			// With first visible 0, 10 visible and 10 in total, the last row is on screen, so the
			// fragment asks for the next page. That page adds 2, giving 12.
			fragment.onScroll(list, 0, 10, 10);
			StandIn.await(() -> list.getAdapter().getCount() == 12);

			// Passing a null convertView builds a fresh row bound to item 0.
			View row = list.getAdapter().getView(0, null, list);
			row.findViewById(R.id.tao_ring_play).performClick();
			RingResItem ring = (RingResItem) list.getAdapter().getItem(0);
			assertEquals(ring.getAudioUrl(), player.getCurrentItem().getUrl());
			// The row is built again to read the button text as rebound after playback started.
			Button play = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.tao_ring_play);
			assertEquals("停止", play.getText().toString());

			// The third category has 3 rings, and its first title is checked.
			categories.getChildAt(2).performClick();
			StandIn.await(() -> list.getAdapter().getCount() == 3);
			assertEquals("生日快乐歌", ((RingResItem) list.getAdapter().getItem(0)).getTitle());
		} finally {
			server.stop();
		}
	}
}
