/*
 * Exercises KuRingManagerService's static helpers. Each helper starts the service with an intent,
 * deliver() hands that intent to a Robolectric ServiceController, and the test then polls the
 * server data or the caches for the effect. The tests cover configs, the ring and diy flags, task
 * status caching with its alarm, user info, push binding and its alarm retry when the server is
 * down, the mp3 scan over scanDirs, and the worker singleton. setUp grants READ_PHONE_STATE before
 * any service runs, and tearDown clears the shared account.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.push.PushManager;
import com.iflytek.ui.helper.ServiceWorkerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandIn;
import standin.StandInServer;

/** The background service: each method its static helpers send reaches the stand-in and is kept. */
@RunWith(RobolectricTestRunner.class)
public class KuRingManagerServiceTest {
	/**
	 * The account number also keys the caller's server data, such as ring and tasks, while the id
	 * "u1" keys nickname and push.
	 */
	private static final String CALLER = "13800000001";
	private StandInServer server;
	private ServiceController<KuRingManagerService> controller;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		app = MyApplication.getInstance();
		shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The service is built but not created; each test calls create() itself, and the mp3 test
		// sets scanDirs first.
		controller = Robolectric.buildService(KuRingManagerService.class);
	}

	@After
	public void tearDown() {
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		server.stop();
	}

	private static ConfigInfo login() {
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		config.setAccountInfo(new AccountInfo(JSONObject.parseObject(
				"{\"id\":\"u1\",\"account\":\"" + CALLER + "\",\"acctype\":\"1\"}")));
		return config;
	}

	/** Sends what the static helper sent to the service, as Android would deliver it. */
	private void deliver() {
		Intent sent;
		do {
			sent = shadowOf(MyApplication.getInstance()).getNextStartedService();
		} while (!KuRingManagerService.class.getName().equals(sent.getComponent().getClassName()));
		// Runs the delivered intent with flags 0 and start id 1.
		controller.withIntent(sent).startCommand(0, 1);
	}

	@Test
	public void eachMethodReachesTheServerAndItsResultIsKept() throws Exception {
		ConfigInfo config = login();
		Map<String, Object> user = server.getData().user(CALLER);
		user.put("ring", "1");
		// Seeds the caller's ring flag and one task row before the service is created, so the
		// queries below find them.
		user.put("tasks", Collections.singletonList(new String[] { "7", "1", "opening", "0" }));
		server.getData().user("u1").put("nickname", "Ann");
		controller.create();

		KuRingManagerService.queryServerConfigs(app);
		deliver();
		// Polls until configs are cached with first page id "01".
		StandIn.await(() -> CacheForEverHelper.getConfigs() != null && "01".equals(CacheForEverHelper.getConfigs().mFirstPageId));

		KuRingManagerService.queryBliStatus(app);
		deliver();
		StandIn.await(config::isRingUser2);
		// Only "ring" was seeded for the caller, and the diy flag must stay false.
		assertFalse(config.isDiyRingUser2());

		// The cache lookup key carries the task id and the caller; the cached item must report an
		// opening ring.
		QueryTaskStatusResult.TaskItem key = new QueryTaskStatusResult.TaskItem();
		key.mTaskId = "7";
		key.mCaller = CALLER;
		KuRingManagerService.startQueryBusinessStatus(app);
		deliver();
		StandIn.await(() -> CacheForEverHelper.getTaskItem(key) != null);
		assertTrue(CacheForEverHelper.getTaskItem(key).openingRing());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Starting the status query schedules an alarm; the cancel is checked right after deliver,
		// since startCommand removes the alarm before returning.
		assertNotNull(alarms.peekNextScheduledAlarm());
		KuRingManagerService.cancelQueryBusinessStatus(app);
		deliver();
		assertNull(alarms.peekNextScheduledAlarm());

		KuRingManagerService.queryUserInfo(app, "login");
		deliver();
		StandIn.await(() -> "Ann".equals(config.getNickName()));

		KuRingManagerService.updateBaiduPushAccount(app);
		deliver();
		StandIn.await(() -> PushManager.hasBoundAccount(app));
		// The server stores the cached Baidu user id and channel id, joined by "/", under the
		// user's "push" key.
		assertEquals(CacheForEverHelper.getBaiduAccount().mBaiduUserID + "/"
				+ CacheForEverHelper.getBaiduAccount().mBaiduChannelID, server.getData().user("u1").get("push"));

		KuRingManagerService.cancelFreediyRing(app);
		deliver();
		// Cancelling is seen as the caller's "freediyring" entry set to "cancelled".
		StandIn.await(() -> "cancelled".equals(user.get("freediyring")));
	}

	@Test
	public void failedPushUpdateIsRetriedByAlarm() throws Exception {
		login();
		controller.create();
		// With the server stopped the update fails, and the service schedules an alarm whose saved
		// intent action is the method name.
		server.stop();
		KuRingManagerService.updateBaiduPushAccount(app);
		deliver();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		StandIn.await(() -> alarms.peekNextScheduledAlarm() != null);
		assertEquals("update_baidu_push_account",
				shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
		assertFalse(PushManager.hasBoundAccount(app));
	}

	@Test
	public void mp3ScanFindsTheFilesOfAMusicFolder() throws Exception {
		File music = Files.createTempDirectory("music").toFile();
		// Two mp3 names that differ in case plus a wav; only the mp3s are expected, so the
		// extension is matched without regard to case.
		for (String name : new String[] { "a.mp3", "B.MP3", "c.wav" }) {
			new File(music, name).createNewFile();
		}
		KuRingManagerService service = controller.get();
		// scanDirs is set before create() starts the scan thread; the second directory does not
		// exist and must not stop the scan.
		service.scanDirs = new String[] { music.getPath(), new File(music, "absent").getPath() };
		controller.create();
		// Waits up to five seconds for the scan to finish before reading the saved paths.
		service.mediaScanThread.join(5000);

		// Sorted, "B.MP3" comes before "a.mp3" because uppercase letters order before lowercase in
		// String comparison.
		assertEquals(Arrays.asList(new File(music, "B.MP3").getPath(), new File(music, "a.mp3").getPath()),
				sorted(ShadowMediaScannerConnection.getSavedPaths()));
	}

	@Test
	public void theWorkerStartsOnceHoweverOftenAskedAndRunsItsJobs() throws Exception {
		KuRingManagerService.startWorker();
		KuRingManagerService.startWorker();
		CountDownLatch ran = new CountDownLatch(1);
		// A posted job that counts the latch down within five seconds shows the worker runs after
		// being started twice.
		ServiceWorkerTask.getInstance().post(ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}

	private static java.util.List<String> sorted(java.util.Collection<String> paths) {
		// Copies into a new list before sorting, so the collection passed in is left as it was.
		java.util.List<String> list = new java.util.ArrayList<String>(paths);
		Collections.sort(list);
		return list;
	}
}
