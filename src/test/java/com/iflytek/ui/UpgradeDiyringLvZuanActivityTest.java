/*
 * Builds UpgradeDiyringLvZuanActivity for a signed-in account whose JSON sets opttype "1", with
 * opening the diy ring allowed. The test taps the activity's button and checks the billing outcome
 * in both the toast and the server data. setUp and tearDown set and clear the shared account and
 * the server around the test.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDiyringLvZuanActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The diy flag and the account are both in place before the activity is built, so it reads
		// them when it sets up its views.
		AppContext.getInstance().getConfigInfo().setCanOpenDiyRing(true);
		AppContext.getInstance().getConfigInfo().setAccountInfo(new AccountInfo(JSONObject.parseObject(
				"{\"id\":\"u5\",\"account\":\"13800000005\",\"acctype\":\"1\",\"opttype\":\"1\"}")));
	}

	@After
	public void tearDown() {
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		server.stop();
	}

	/** Job 5: a non-member sees both fees; "open" goes to billing, which answers unpaid. */
	@Test
	public void openEndsUnpaid() throws Exception {
		UpgradeDiyringLvZuanActivity activity = Robolectric.buildActivity(UpgradeDiyringLvZuanActivity.class).setup().get();
		// A non-member sees the colour-ring fee row, and the title offers membership.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.colorring_fee).getVisibility());
		assertEquals("开通会员", ((TextView) activity.findViewById(R.id.custom_title)).getText().toString());
		activity.findViewById(R.id.click_btn).performClick();
		// The screen finishes once billing answers; the toast must report the unpaid result.
		StandIn.await(activity::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("支付未完成"));
		// No "diy" entry is kept for the number when payment does not complete.
		assertNull(server.getData().user("13800000005").get("diy"));
	}
}
