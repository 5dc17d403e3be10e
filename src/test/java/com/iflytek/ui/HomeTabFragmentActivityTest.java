/*
 * Launches HomeTabFragmentActivity under Robolectric against a server from StandIn.start(), with
 * no account at the start of each test. The tests walk the four bottom tabs, checking their
 * fragments, titles, search bar and the fourth label's colour. They also check which service
 * methods a launch asks for when signed out and when signed in, and that two back presses exit.
 * Finally they follow sign-in, logout and a failed login broadcast through PushManager's
 * bound-account state. startedMethods drains the application's started-service queue, so each call
 * sees only what was started since the previous drain.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.push.PushManager;
import com.iflytek.colorringshow.R;
import com.iflytek.ui.act.EditTabActivity;
import com.iflytek.ui.act.MineTabActivity;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.fragment.TaoRingTabFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;
import standin.StandInServer;

/** The main screen, started as the launcher, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentActivityTest {
	private StandInServer server;
	private ActivityController<HomeTabFragmentActivity> controller;
	private HomeTabFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// Clearing the shared account makes every test start signed out, whatever an earlier test
		// left in AppContext.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
	}

	private void start() {
		// The controller is kept alongside the activity so a test can drive its lifecycle further.
		controller = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
		activity = controller.get();
	}

	private static ConfigInfo login() {
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// The account is parsed from JSON with the fields id, account and acctype.
		config.setAccountInfo(new AccountInfo(JSONObject.parseObject(
				"{\"id\":\"u5\",\"account\":\"13800000005\",\"acctype\":\"1\"}")));
		return config;
	}

	private static List<String> startedMethods() {
		List<String> methods = new ArrayList<String>();
		// Pops started services until the queue is empty; the result keeps only intents carrying a
		// "method" extra, in the order they were started.
		for (Intent intent; (intent = shadowOf(MyApplication.getInstance()).getNextStartedService()) != null;) {
			if (intent.hasExtra("method")) {
				methods.add(intent.getStringExtra("method"));
			}
		}
		return methods;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private BaseFragment fragment(int tab) {
		// Fragments are tagged with their tab index as a string, so tab 3 is found under "3".
		return (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
	}

	@Test
	public void startsOnTab0AndEachTabShowsItsFragmentTitleAndIcon() throws Exception {
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search1_layout).getVisibility());
		assertTrue(fragment(0) instanceof TaoRingTabFragment && fragment(0).isVisible());
		// views[i] switches to tab i, so tab_1_view is tab 0 and tab_4_view is tab 3.
		int[] views = { R.id.tab_1_view, R.id.tab_2_view, R.id.tab_3_view, R.id.tab_4_view };
		Class<?>[] types = { TaoRingTabFragment.class, LocalMusicEditFragment.class, GoodAppFragment.class,
				MineTabFragment.class };
		// No title is checked for tab 0; the null entry skips that assert.
		String[] titles = { null, "本地音乐", "精品应用", "我的" };
		// Visiting 2, 3, 1 and then 0 from the starting tab 0 makes every click switch away from
		// the tab being shown.
		for (int tab : new int[] { 2, 3, 1, 0 }) {
			activity.findViewById(views[tab]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(types[tab].isInstance(fragment(tab)) && fragment(tab).isVisible());
			assertEquals(tab, activity.currentTab);
			if (titles[tab] != null) {
				assertEquals(titles[tab], ((TextView) activity.findViewById(R.id.mp_title2)).getText().toString());
			}
			assertEquals(tab == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.search1_layout).getVisibility());
			// Masking with 0xFFFFFF drops the alpha byte, so an opaque colour 0xFFE8432F formats
			// as "#E8432F"; the fourth tab's label is red only while tab 3 is current.
			assertEquals(tab == 3 ? "#E8432F" : "#666666", String.format("#%06X",
					0xFFFFFF & ((TextView) activity.findViewById(R.id.tab_4_tx)).getCurrentTextColor()));
		}
		int[] opens = { R.id.search1_layout, R.id.img_me, R.id.img_edit };
		Class<?>[] screens = { TextSearchActivity.class, MineTabActivity.class, EditTabActivity.class };
		// Each of the three controls must start its matching screen, read back as the next started
		// activity.
		for (int i = 0; i < opens.length; i++) {
			activity.findViewById(opens[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void hotKeywordsAreFetchedAtStartAndALoggedInUsersStatusIsQueried() throws Exception {
		// With the cached key words removed, the launch has to fetch them; the cached list must
		// then equal the server's keywords.txt lines.
		CacheForEverHelper.removeCached("key_word");
		start();
		StandIn.await(() -> CacheForEverHelper.getKeywords() != null);
		assertEquals(server.getData().lines("keywords.txt"), CacheForEverHelper.getKeywords().getList());
		// This call also drains the queue, so the signed-in launch below is checked on its own.
		assertFalse(startedMethods().contains("query_bli_status"));

		login();
		start();
		// Signed in, the launch asks for exactly these three methods, in this order.
		assertEquals(Arrays.asList("query_server_configs", "start_query_business_status", "query_bli_status"),
				startedMethods());
	}

	@Test
	public void backTwiceWithinThreeSecondsStopsDownloadsAndPlaybackAndFinishes() throws Exception {
		// The player is connected before the activity starts and then plays a file from the
		// server, so the exit can be seen to return it to READY.
		PlayerService player = TaoRingTabFragmentTest.connectPlayer();
		start();
		player.playUrl(server.getBaseUrl() + "audio/ring1.wav");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// Waiting 3.1 seconds lets the first press expire, so this press does not finish the
		// activity.
		Thread.sleep(3100);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		// Drains earlier starts so the assert below sees only what the exit started.
		startedMethods();

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("stop_downloadtask"), startedMethods());
		assertEquals(PlayState.READY, player.getPlayState());
	}

	@Test
	public void signInFromTheMineTabBindsThePushAccountLogoutUnbindsAndAFailedAnswerAsksTheService() throws Exception {
		start();
		activity.findViewById(R.id.tab_4_view).performClick();
		View mine = fragment(3).getView();
		mine.findViewById(R.id.cur_colorring_layout).performClick();
		// StandIn.signIn completes the login for the number; the test polls until PushManager
		// reports a bound account and the server holds a "push" entry.
		StandIn.signIn(server, "13800000005");
		StandIn.await(() -> PushManager.hasBoundAccount(activity));
		assertNotNull(server.getData().user(AppContext.getInstance().getConfigInfo().getUserId()).get("push"));

		mine.findViewById(R.id.logout_btn).performClick();
		// Logout asks for confirmation; pressing the positive button and idling the looper
		// completes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PushManager.hasBoundAccount(activity));

		startedMethods();
		// With the server stopped, the login broadcast makes the app ask the service for
		// update_baidu_push_account, and the account stays unbound.
		server.stop();
		activity.sendBroadcast(new Intent("broadcast_login"));
		StandIn.await(() -> startedMethods().contains("update_baidu_push_account"));
		assertFalse(PushManager.hasBoundAccount(activity));
	}
}
