/*
 * Drives MineTabActivity under Robolectric against the local server from StandIn.start(), checking
 * what the mine tab shows and starts for signed-out users, users signed in without a number, and
 * users with a bound number. The ConfigInfo from AppContext is one object shared by every test, so
 * setUp and tearDown null its account and business info. Each test sets the login state first and
 * only then calls open(), so the activity is built with that state. open() binds the player before
 * building the activity, so preview clicks reach a live PlayerService. click() idles the main
 * looper, so work a click posts has run before the next assertion.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.colorringshow.R;
import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.act.MineTabActivity;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.setring.SelectRingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.StandIn;
import standin.StandInServer;

/** Tab 3, as MineTabActivity shows it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabFragmentTest {
	/**
	 * The bound number used by most tests. currentColourRingOfTheBoundNumber seeds the server's
	 * data for this number.
	 */
	private static final String CALLER = "13800000003";
	private StandInServer server;
	private ConfigInfo config;
	private MineTabActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The app-wide config, not a copy: every change here is seen by the activity and by later
		// tests, which is why tearDown clears it again.
		config = AppContext.getInstance().getConfigInfo();
		config.setAccountInfo(null);
		config.setUserBussnessInfo(null);
		// Set before every test so each one starts from the same value, whatever an earlier test
		// left.
		config.setCanOpenDiyRing(true);
	}

	@After
	public void tearDown() {
		config.setAccountInfo(null);
		config.setUserBussnessInfo(null);
		server.stop();
	}

	/**
	 * Signs in with acctype "1" and the phone number as the account, plus business info with
	 * mRingtoneStatus "1". The gate test uses acctype "2" with a non-number account to get the
	 * screen's signed-in-without-a-number state instead.
	 */
	private void login(String caller) {
		config.setAccountInfo(new AccountInfo(JSONObject.parseObject("{\"id\":\"u3\",\"account\":\"" + caller
				+ "\",\"acctype\":\"1\",\"opttype\":\"1\"}")));
		UserBussnessInfo business = new UserBussnessInfo();
		business.mRingtoneStatus = "1";
		config.setUserBussnessInfo(business);
	}

	/** Opens the screen with the player bound, as the system connects MyApplication's binding. */
	private void open() {
		// Must run before the activity is built, so PlayerHelper.getPlayer finds the bound service
		// when a preview button is clicked.
		TaoRingTabFragmentTest.connectPlayer();
		activity = Robolectric.buildActivity(MineTabActivity.class).setup().get();
	}

	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs the messages the click posted, such as dialogs and startActivity calls, before the
		// caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		// getNextStartedActivity consumes the intent, so each call returns the next launch and
		// null once none is left. The gate tests rely on that null to show a click started
		// nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Job 1: the phone's ringtone, SMS sound and alarm are shown, and a preview plays the file. */
	@Test
	public void currentLocalSoundsShownAndPreviewed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The ringtone is placed in the app's ring download folder and the SMS sound in the files
		// folder. One byte each is enough for the files to exist.
		File ring = new File(DownloadPathHelper.getInstance().getRingDownloadDir(), "song.mp3");
		File sms = new File(app.getFilesDir(), "notify.ogg");
		Files.write(ring.toPath(), new byte[] { 1 });
		Files.write(sms.toPath(), new byte[] { 1 });
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(ring));
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, Uri.fromFile(sms));
		open();
		// The ringtone name shows without its ".mp3" extension, while the SMS sound keeps ".ogg",
		// as the next assertion shows. The names load asynchronously, so the test awaits them.
		StandIn.await(() -> "song".equals(text(R.id.cur_default_ring_name).getText().toString()));
		assertEquals("notify.ogg", text(R.id.cur_sms_name).getText().toString());
		// No default alarm was set, so its preview button is hidden but still takes up its space
		// (INVISIBLE).
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.play_alarm).getVisibility());

		click(R.id.play_default_ring);
		// A local preview plays a PlaceholderPlayableItem whose path is the file's absolute path.
		assertEquals(ring.getAbsolutePath(), ((PlaceholderPlayableItem) PlayerHelper.getPlayer(app).getCurrentItem()).getPath());
	}

	/** Job 2: a bound number's colour ring comes from the stand-in and is previewed; without one, "none yet". */
	@Test
	public void currentColourRingOfTheBoundNumber() throws Exception {
		// Gives the bound number colour ring r001. The server answers with that ring's title and
		// the audio/ring1.wav URL that the preview plays.
		server.getData().user(CALLER).put("colorring", "r001");
		login(CALLER);
		open();
		StandIn.await(() -> "稻香来电".equals(text(R.id.cur_coloring_name).getText().toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play_colorring).getVisibility());
		click(R.id.play_colorring);
		assertEquals(server.getBaseUrl() + "audio/ring1.wav",
				((UrlPlayableItem) PlayerHelper.getPlayer(activity).getCurrentItem()).getUrl());

		// A second number with no colorring entry. open() builds a fresh activity that reads the
		// new login.
		login("13800000004");
		open();
		StandIn.await(() -> "你还没有设置过彩铃".equals(text(R.id.cur_coloring_name).getText().toString()));
		// With nothing to play, the button is GONE rather than INVISIBLE, so the row collapses.
		assertEquals(View.GONE, activity.findViewById(R.id.play_colorring).getVisibility());
	}

	/**
	 * Gates: signed out, the colour ring row asks for login and the stored list for a login first;
	 * signed in without a number, the colour ring row asks to bind one.
	 */
	@Test
	public void signedOutAsksForLoginAndNoCallerForBinding() throws Exception {
		open();
		// With no account, the row text starts with the login prompt and the logout button is
		// removed.
		StandIn.await(() -> text(R.id.cur_coloring_name).getText().toString().startsWith("查看彩铃需要登录"));
		assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());
		click(R.id.store_ring_layout);
		// The stored list is gated: nothing starts, and a dialog asks for login instead.
		assertNull(started());
		assertNotNull(ShadowDialog.getLatestDialog());

		// acctype "2" with a non-number account is signed in but without a bound number.
		config.setAccountInfo(new AccountInfo(JSONObject.parseObject("{\"id\":\"u4\",\"account\":\"q4\",\"acctype\":\"2\"}")));
		open();
		StandIn.await(() -> text(R.id.cur_coloring_name).getText().toString().startsWith("查看彩铃需要绑定手机号"));
		// ShadowDialog keeps the latest dialog across activities. Saving it here lets
		// assertNotSame prove that the colour ring click showed a new dialog rather than starting
		// an activity.
		Dialog login = ShadowDialog.getLatestDialog();
		click(R.id.cur_colorring_layout);
		assertNull(started());
		assertNotSame(login, ShadowDialog.getLatestDialog());
	}

	/** Jobs 3 and 4: the set rows open the picker for their type; the lists open UserWorkActivity. */
	@Test
	public void rowsOpenThePickerAndTheLists() throws Exception {
		login(CALLER);
		open();
		click(R.id.set_alarm);
		Intent intent = started();
		assertEquals(SelectRingActivity.class.getName(), intent.getComponent().getClassName());
		// The alarm row asks the picker for type 2, and local_ring_layout sends the same type.
		assertEquals(2, intent.getIntExtra("type", -1));
		click(R.id.local_ring_layout);
		assertEquals(2, started().getIntExtra("type", -1));
		click(R.id.store_ring_layout);
		intent = started();
		assertEquals(UserWorkActivity.class.getName(), intent.getComponent().getClassName());
		// The stored list opens UserWorkActivity with isstorepage set to true.
		assertTrue(intent.getBooleanExtra("isstorepage", false));
	}

	/** Job 5: once the number is bound, the status query (234) sends a non-member to the membership page. */
	@Test
	public void openVipAfterBindingGoesToTheMembershipPage() throws Exception {
		open();
		// The tab's fragment is taken as the first one in the activity's support fragment manager.
		MineTabFragment fragment = (MineTabFragment) activity.getSupportFragmentManager().getFragments().get(0);
		click(R.id.open_diyring_btn);
		// Signed out, the open button starts nothing.
		assertNull(started());
		login(CALLER);
		// Sets mBLIType to 27 and calls bindCallerSuccess directly, rather than going through the
		// bind dialog.
		fragment.mBLIType = 27;
		fragment.bindCallerSuccess();
		// peekNextStartedActivity waits without consuming the intent, so started() on the next
		// line still returns it.
		StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(UpgradeDiyringLvZuanActivity.class.getName(), started().getComponent().getClassName());
		// After the server's answer, the config records the user as not a DIY-ring user.
		assertFalse(config.isDiyRingUser2());
	}

	/** Job 6: the cache size before and after clearing; an update on offer, downloaded and installed; logout after its confirm. */
	@Test
	public void cacheUpdateAndLogout() throws Exception {
		File cached = new File(DownloadPathHelper.getInstance().getAudioCacheDir(), "c1");
		// 2048 bytes are shown as "2.0KB". After clearing, the folder is empty and the label reads
		// "0KB".
		Files.write(cached.toPath(), new byte[2048]);
		login(CALLER);
		open();
		StandIn.await(() -> "2.0KB".equals(text(R.id.clean_cache_size_tv).getText().toString()));
		click(R.id.clean_cache_layout);
		StandIn.await(() -> "0KB".equals(text(R.id.clean_cache_size_tv).getText().toString()));
		assertFalse(cached.exists());

		click(R.id.check_update_layout);
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The server offers version 1.1, and its number appears in the dialog title.
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda keep the intent it consumed. started() cannot be
		// called a second time, because the first call already took the intent.
		Intent[] installer = new Intent[1];
		StandIn.await(() -> (installer[0] = started()) != null);
		File apk = new File(AppDownloadManager.getDownloadDir(), activity.getString(R.string.apk_name));
		assertEquals(Uri.fromFile(apk), installer[0].getData());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		// The saved APK matches the server's apk/colorring-1.1.apk byte for byte.
		assertArrayEquals(Files.readAllBytes(server.getData().file("apk/colorring-1.1.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// The APK is saved only in AppDownloadManager's folder, not in the ring download folder.
		assertFalse(new File(DownloadPathHelper.getInstance().getRingDownloadDir(), apk.getName()).exists());

		click(R.id.logout_btn);
		// Logout takes effect only after the confirm button. The looper idle lets the posted
		// sign-out run before the config is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(config.isNotLogin());
		assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());
	}
}
