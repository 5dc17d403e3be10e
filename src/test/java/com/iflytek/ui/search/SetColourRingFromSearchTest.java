/*
 * Runs the colour-ring setting path of SearchResultForSettingActivity against a StandIn server
 * that is started and stopped around the test. With no account, tapping set on the first found
 * ring asks for sign-in. The test signs in through StandIn, accepts the business prompt that
 * follows and waits for the unpaid toast, then checks that the server stored no colour ring for
 * that number.
 */
package com.iflytek.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import standin.StandIn;
import standin.StandInServer;

/** Setting a found ring as colour ring from the search for the colour-ring setting: sign-in first, then unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SetColourRingFromSearchTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aFoundRingAsksForSignInThenForTheBusinessWhichEndsUnpaid() throws Exception {
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// Clearing the account is what makes the set tap go through sign-in first.
		config.setAccountInfo(null);
		Bundle bundle = new Bundle();
		bundle.putInt("search_result_key_settingtype", SearchResultFragment.SETTING_TYPE_COLORRING);
		bundle.putSerializable("search_result_key_searchkey", new SearchKey("稻香"));
		// The page is opened from the bundle alone, without going through TextSearchActivity.
		SearchResultForSettingActivity page = Robolectric.buildActivity(SearchResultForSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchResultForSettingActivity.class)
						.putExtra("search_result_for_setting_bundle", bundle)).setup().get();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.search_list_view)).getRefreshableView();
		StandIn.await(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		// Inflates the view for row 0 and taps its set button.
		list.getAdapter().getView(0, null, list).findViewById(R.id.work_set_localring).performClick();

		// Completes the sign-in that the tap asked for, using this number on this server.
		StandIn.signIn(server, "13800000021");

		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The prompt must name the ring being set, formatted through the open_ring_tip string.
		assertEquals(page.getString(R.string.open_ring_tip, "稻香来电"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> "支付未完成，业务未开通".equals(ShadowToast.getTextOfLatestToast()));
		// The user record has no colorring key, so the unpaid outcome set nothing.
		assertFalse(server.getData().user("13800000021").containsKey("colorring"));
	}
}
