/*
 * Drives FeedbackActivity under Robolectric with a signed-in phone account and the server returned
 * by StandIn.start(). It submits text through the content field and the commit button. The tests
 * cover four paths: the round trip into the server's per-user "feedback" list, blank input that
 * stays on the device, the network-error toast when the server URL gives no answer, and the survey
 * link. That link appears only after HomeTabFragmentActivity has asked KuRingManagerService for
 * the server configs and they are cached. signIn and signOut set up and clear the shared account
 * and the server around each test.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private StandInServer server;
	private FeedbackActivity activity;

	@Before
	public void signIn() throws Exception {
		server = StandIn.start();
		AccountInfo account = new AccountInfo();
		account.mId = "u2";
		account.mAccount = "13800000000";
		account.mAccType = AccountInfo.ACCTYPE_PHONE;
		// The account is set before any activity is built, so FeedbackActivity can prefill the
		// address field from mAccount, as the first test asserts.
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
	}

	@After
	public void signOut() {
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		server.stop();
	}

	private void start() {
		// setup() takes the activity through create, start and resume, so its views exist when the
		// helpers look them up.
		activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
	}

	private void commit(String content) {
		((EditText) activity.findViewById(R.id.editfeedbackcontent)).setText(content);
		activity.findViewById(R.id.feedbackcommit).performClick();
		// Idling the main looper runs whatever the click posted before the test asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackIsStoredByTheServerAndTheScreenCloses() throws Exception {
		start();
		assertEquals("13800000000",
				((EditText) activity.findViewById(R.id.editfeedbackaddress)).getText().toString());
		commit("铃声太少");
		// Submission completes asynchronously; the activity finishing is the success signal that
		// StandIn.await polls for.
		StandIn.await(activity::isFinishing);
		// Each stored entry is a String array; by the asserts below, index 1 holds the content and
		// index 2 the contact number prefilled from the account.
		List<String[]> feedback = (List<String[]>) server.getData().user("u2").get("feedback");
		assertEquals("铃声太少", feedback.get(0)[1]);
		assertEquals("13800000000", feedback.get(0)[2]);
		assertEquals(activity.getString(R.string.commitsuccess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankContentOnlyFocusesTheField() {
		start();
		// Whitespace-only content counts as blank: the field takes focus with the soft keyboard
		// shown, no toast appears and the screen stays open.
		commit("   ");
		assertTrue(activity.findViewById(R.id.editfeedbackcontent).isFocused());
		assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.isSoftInputVisible());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noAnswerToastsTheNetworkError() throws Exception {
		// Points the app at an address where nothing answers, so the request fails and only the
		// error toast is expected.
		System.setProperty("server.url", "http://127.0.0.1:1/");
		start();
		commit("铃声太少");
		StandIn.await(() -> activity.getString(R.string.network_exception_retry_later)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theConfigsAskedForAtStartShowTheSurveyLinkThatOpensItsPage() throws Exception {
		CacheForEverHelper.removeCached("server_configs"); // an earlier test's start may have kept them
		start();
		// The survey row starts hidden while no configs are cached.
		assertEquals(View.GONE, activity.findViewById(R.id.survey).getVisibility());
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		Intent sent;
		// The loop body is empty: it pops services started by the home screen until it reaches the
		// one whose "method" extra is "query_server_configs".
		while (!"query_server_configs".equals((sent = shadowOf(home).getNextStartedService()).getStringExtra("method"))) {
		}
		// Android starts the service the main screen asked for.
		shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildService(KuRingManagerService.class, sent).create().startCommand(0, 1);
		// The intent captured from the home screen is run in the service, and the test polls until
		// the configs land in the cache.
		StandIn.await(() -> CacheForEverHelper.getConfigs() != null);
		home.findViewById(R.id.tab_4_view).performClick();
		// The fourth tab view shows the fragment tagged "3"; its feedback row starts
		// FeedbackActivity, and that start intent builds a fresh activity that now finds the
		// cached configs.
		home.getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.feedback_layout).performClick();
		activity = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TextView survey = (TextView) activity.findViewById(R.id.survey);
		assertEquals("参与问卷调查", survey.getText().toString());
		survey.performClick();
		// Tapping the survey text starts WebViewActivity with the survey address in the "url"
		// extra.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("https://example.com/survey", next.getStringExtra("url"));
	}
}
