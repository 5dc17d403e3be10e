package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
		controller = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private BaseFragment fragment(int tab) {
		return (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
	}

	@Test
	public void startsOnTab0AndEachTabShowsItsFragmentTitleAndIcon() throws Exception {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search1_layout).getVisibility());
		assertTrue(fragment(0) instanceof TaoRingTabFragment && fragment(0).isVisible());
		int[] views = { R.id.tab_1_view, R.id.tab_2_view, R.id.tab_3_view, R.id.tab_4_view };
		Class<?>[] types = { TaoRingTabFragment.class, LocalMusicEditFragment.class, GoodAppFragment.class,
				MineTabFragment.class };
		String[] titles = { null, "本地音乐", "精品应用", "我的" };
		for (int tab : new int[] { 2, 3, 1, 0 }) {
			activity.findViewById(views[tab]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(types[tab].isInstance(fragment(tab)) && fragment(tab).isVisible());
			assertEquals(tab, activity.currentTab);
			if (titles[tab] != null) {
				assertEquals(titles[tab], ((TextView) activity.findViewById(R.id.mp_title2)).getText().toString());
			}
			assertEquals(tab == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.search1_layout).getVisibility());
		}
	}
}
