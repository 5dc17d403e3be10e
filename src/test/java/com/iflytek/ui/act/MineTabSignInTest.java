/*
 * Drives the sign-in dialog opened from MineTabActivity's colour-ring row. enter() types a number
 * and asks the server for a code only when none is stored for that number. It then types either
 * the given code or the stored one and confirms. The tests check that a wrong code is refused,
 * that the sent code signs in, shows the number on the row and is saved so ConfigInfo.load reads
 * it back, and that an account without a number gets one bound while keeping its user id.
 */
package com.iflytek.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.dialog.CallerDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandIn;
import standin.StandInServer;

/** Signing in and binding a number from the Mine tab's colour-ring row, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabSignInTest {
	private StandInServer server;
	/**
	 * The same shared config object is read by every test, and each test sets the account state it
	 * needs first.
	 */
	private final ConfigInfo config = AppContext.getInstance().getConfigInfo();

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the Mine screen and taps its colour-ring row; gives the dialog it opens. */
	private CallerDialog tapColourRingRow(Activity[] opened) {
		// The activity goes into the caller's one-element array, so the test can read its views
		// after the dialog work.
		opened[0] = Robolectric.buildActivity(MineTabActivity.class).setup().get();
		opened[0].findViewById(R.id.cur_colorring_layout).performClick();
		// The latest dialog is the one the tap opened; the cast requires it to be a CallerDialog.
		return (CallerDialog) ShadowDialog.getLatestDialog();
	}

	/** Has the stand-in send the number a code; types the given code, or the one sent. */
	private void enter(CallerDialog dialog, String caller, String code) throws Exception {
		((EditText) dialog.findViewById(R.id.caller_edit)).setText(caller);
		Map<String, Object> state = server.getData().user(caller);
		// A code is requested only once per number, so the second enter in the first test reuses
		// the stored code instead of asking again.
		if (state.get("smscode") == null) {
			dialog.findViewById(R.id.get_code_btn).performClick();
			StandIn.await(() -> state.get("smscode") != null);
		}
		((EditText) dialog.findViewById(R.id.code_edit)).setText(code != null ? code : (String) state.get("smscode"));
		dialog.findViewById(R.id.caller_ok_btn).performClick();
	}

	@Test
	public void signsInWithTheCodeSentAfterAWrongCodeIsRefused() throws Exception {
		config.setAccountInfo(null);
		Activity[] mine = new Activity[1];
		CallerDialog dialog = tapColourRingRow(mine);
		enter(dialog, "13800000011", "000000x");
		// The refusal is seen as a toast, and the user stays signed out.
		StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(config.isLogin());

		enter(dialog, "13800000011", null);
		StandIn.await(config::isLogin);
		// After sign-in the row shows the number, and it is saved so a fresh ConfigInfo.load
		// returns it.
		assertEquals("彩铃  13800000011", ((TextView) mine[0].findViewById(R.id.cur_caller)).getText().toString());
		assertEquals("13800000011", ConfigInfo.load(mine[0]).getCaller());
	}

	@Test
	public void aSignedInUserWithoutANumberBindsOne() throws Exception {
		AccountInfo account = new AccountInfo();
		account.mId = "u12";
		// This account has an id but no number, so the dialog binds a number to it.
		config.setAccountInfo(account);
		Activity[] mine = new Activity[1];
		enter(tapColourRingRow(mine), "13800000012", null);
		StandIn.await(config::hasCaller);
		// Binding keeps the existing user id rather than replacing the account.
		assertEquals("u12", config.getUserId());
		assertEquals("彩铃  13800000012", ((TextView) mine[0].findViewById(R.id.cur_caller)).getText().toString());
	}
}
