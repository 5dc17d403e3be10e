/*
 * Exercises SelectRingActivity for a signed-in account u7 whose works on the StandIn server are
 * r002, so every opened list has one row. open starts the activity with a type extra and waits for
 * that row. select reads the private view entity and taps the row and then its select button. The
 * tests cover type 2, which downloads the work and sets it as the default alarm, and type 0, the
 * colour ring, both paid and unpaid.
 */
package com.iflytek.ui.setring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.viewentity.SelectRingViewEntity;
import com.iflytek.ui.viewentity.SupportPlayerViewAdapter;
import com.iflytek.utility.SystemRingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SelectRingActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The account JSON gives id u7 and number 13800000007; the server holds works under the id
		// and businesses under the number.
		AppContext.getInstance().getConfigInfo().setAccountInfo(new AccountInfo(JSONObject.parseObject(
				"{\"id\":\"u7\",\"account\":\"13800000007\",\"acctype\":\"1\",\"opttype\":\"1\"}")));
		server.getData().user("u7").put("works", Arrays.asList("r002"));
	}

	@After
	public void tearDown() {
		// The account is cleared so that later tests in the same process start signed out.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		server.stop();
	}

	private SelectRingActivity open(int type) throws Exception {
		Intent intent = new Intent(MyApplication.getInstance(), SelectRingActivity.class).putExtra("type", type);
		SelectRingActivity activity = Robolectric.buildActivity(SelectRingActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.select_ring_list);
		// Exactly one row is expected, coming from the single work r002.
		StandIn.await(() -> list.getAdapter().getCount() == 1);
		return activity;
	}

	private static void select(SelectRingActivity activity) {
		// mViewEntity is private, so it is read by reflection, and renaming the field breaks this
		// helper.
		SelectRingViewEntity entity = ReflectionHelpers.getField(activity, "mViewEntity");
		// Taps row 0 first and then its select button, in that order.
		entity.onClickListener(0, null, SupportPlayerViewAdapter.FLAG_ITEM_RES, null, -1);
		entity.onClickListener(0, null, SupportPlayerViewAdapter.SELECT_BTN_RES, null, -1);
	}

	/** Job 3: the user's made ring is downloaded, becomes the alarm, and its path comes back. */
	@Test
	public void chosenRingIsSetAndReturned() throws Exception {
		SelectRingActivity activity = open(2);
		select(activity);
		// Download and setting run asynchronously, so the test waits for the finish before reading
		// the result.
		StandIn.await(activity::isFinishing);
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		String path = shadow.getResultIntent().getStringExtra("setting_ring_path");
		assertTrue(new File(path).isFile());
		// SystemRingHelper reads the default alarm back, and its path must equal the returned
		// file's path.
		assertEquals(path, new SystemRingHelper().getDefaultAlarm(activity).path);
	}

	/** Job 3, colour ring: with the businesses open (paid), the work becomes the number's colour ring. */
	@Test
	public void colourRingSetOncePaid() throws Exception {
		// Opening both the ring and diy businesses makes this number count as paid.
		server.getData().user("13800000007").put("ring", "1");
		server.getData().user("13800000007").put("diy", "1");
		SelectRingActivity activity = open(0);
		select(activity);
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The colour ring is already on the server before the dialog is answered.
		assertEquals("r002", server.getData().user("13800000007").get("colorring"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click handling of the dialog, after which the activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/** Unpaid: setting a colour ring needs the businesses, so the membership page opens. */
	@Test
	public void colourRingUnpaidOpensMembershipPage() throws Exception {
		SelectRingActivity activity = open(0);
		select(activity);
		// With no businesses on the user record, selecting starts the membership page instead of
		// setting the ring.
		StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(UpgradeDiyringLvZuanActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
