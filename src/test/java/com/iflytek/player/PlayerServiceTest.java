/*
 * Drives PlayerService under Robolectric through the binding the app makes at startup, feeding it
 * ShadowMediaPlayer media and a StandIn HTTP server, and checks play states, the order of local
 * broadcasts, stream saving, error descriptions and call handling. startPlayer creates the
 * service, hands its binder to each bound connection and records each broadcast action with the
 * common prefix stripped, so tests compare plain names. Later tests cover the local push alarm,
 * the no-disturb ringer rule and the SMS receiver the service registers.
 */
package com.iflytek.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.SmsReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

	/**
	 * Every action the test listens for starts with this prefix; the receiver strips it before
	 * recording.
	 */
	private static final String PREFIX = "com.iflytek.ringdiy.";

	private Application app;
	private ServiceController<PlayerService> controller;
	private PlayerService player;
	private final List<String> actions = new ArrayList<String>();
	/**
	 * The last playerrordesc extra seen in any recorded broadcast.
	 */
	private String errorDesc;

	/** Connects the app's binding (made in MyApplication.onCreate) to the service, as the system does. */
	@Before
	public void startPlayer() {
		app = RuntimeEnvironment.getApplication();
		// Runs what the main looper has queued before the app's bound connections are read.
		shadowOf(Looper.getMainLooper()).idle();
		// create runs onCreate only; the service is not started, and onBind is called by hand
		// below.
		controller = Robolectric.buildService(PlayerService.class).create();
		// Each connection the app bound receives the binder, as the system would deliver it.
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(new ComponentName(app, PlayerService.class),
					controller.get().onBind(new Intent(app, PlayerService.class)));
		}
		player = PlayerHelper.getPlayer(app);
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "playitem_changed", "playbackerror", "requesturl.start",
				"requesturl.end", "playstatechanged", "playbackcomplete", "playbackprepare",
				"streamdata_end" }) {
			filter.addAction(PREFIX + action);
		}
		// LocalBroadcastManager delivers only broadcasts sent through it, so this hears the
		// player's local broadcasts and no system ones.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction().substring(PREFIX.length()));
				if (intent.hasExtra("playerrordesc")) {
					errorDesc = intent.getStringExtra("playerrordesc");
				}
			}
		}, filter);
	}

	private PlayableItem localItem(String name, int duration) {
		String path = app.getFilesDir() + "/" + name;
		// Registers the media info ShadowMediaPlayer uses for this path, with its duration in
		// milliseconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(duration, 0));
		return new PlaceholderPlayableItem(path);
	}

	private void awaitState(final PlayState state) throws InterruptedException {
		// The player reaches the state through its own background and looper work, so the test
		// waits for it rather than checking at once.
		StandIn.await(() -> player.getPlayState() == state);
	}

	@Test
	public void previewOfLocalFile_playsPausesAndStops() throws Exception {
		PlayableItem item = localItem("ring.mp3", 3000);
		player.playItem(item);
		awaitState(PlayState.PLAYING);
		assertSame(item, player.getCurrentItem());
		assertEquals(3000, player.getDuration());

		// pausePlayback reports true for a playing item and the state is PAUSED at once.
		assertTrue(player.pausePlayback());
		assertEquals(PlayState.PAUSED, player.getPlayState());
		player.stopPlayback();
		// The state after stopPlayback is checked only after the main looper has run its queued
		// work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayState.READY, player.getPlayState());
		assertNull(player.getCurrentItem());
		// One playstatechanged each for playing, paused and stopped, after the item change and
		// prepare.
		assertEquals(Arrays.asList("playitem_changed", "playbackprepare", "playstatechanged",
				"playstatechanged", "playstatechanged"), actions);
	}

	@Test
	public void previewOfServedUrl_broadcastsInOrderUntilComplete() throws Exception {
		StandInServer server = StandIn.start();
		try {
			String url = server.getBaseUrl() + "audio/ring1.wav";
			// A 50 ms duration, so idling the looper 100 ms below plays the item to its end.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(50, 0));
			player.playUrl(url);
			awaitState(PlayState.PLAYING);
			assertEquals(url, player.getCurrentItem().getUrl());
			// 100 ms of looper time covers the 50 ms media, and completion returns the player to
			// READY.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(PlayState.READY, player.getPlayState());
			// The URL request brackets come before the item change, and playback ends with
			// playbackcomplete.
			assertEquals(Arrays.asList("requesturl.start", "requesturl.end", "playitem_changed",
					"playbackprepare", "playstatechanged", "playbackcomplete"), actions);
		} finally {
			server.stop();
		}
	}

	@Test
	public void streamedItem_isSavedToItsDescriptionFile() throws Exception {
		StandInServer server = StandIn.start();
		try {
			String url = server.getBaseUrl() + "audio/ring1.wav";
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(3000, 0));
			// The item's description names the file the streamed data is saved to.
			File temp = new File(app.getFilesDir(), "ring1.tmp");
			PlayableItem item = new UrlPlayableItem(url, app);
			item.setDescription(temp.getPath());
			player.playItem(item);
			// streamdata_end marks the stream fully read; the saved file is then compared byte for
			// byte with the served one.
			StandIn.await(() -> actions.contains("streamdata_end"));
			assertArrayEquals(Files.readAllBytes(server.getData().file("audio/ring1.wav").toPath()),
					Files.readAllBytes(temp.toPath()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void urlThatIsNotServed_givesErrorWithItsDescription() throws Exception {
		StandInServer server = StandIn.start();
		try {
			// The StandIn server has no such file, so the URL request ends without any item being
			// played.
			player.playUrl(server.getBaseUrl() + "audio/missing.wav");
			StandIn.await(() -> actions.contains("playbackerror"));
			// No item change or prepare comes before the error.
			assertEquals(Arrays.asList("requesturl.start", "requesturl.end", "playbackerror"), actions);
			// The description carried is the generic unknown-error string.
			assertEquals(app.getString(R.string.player_error_unknown), errorDesc);
		} finally {
			server.stop();
		}
	}

	@Test
	public void unplayableItem_givesErrorBroadcastWithDescription() throws Exception {
		String path = app.getFilesDir() + "/broken.mp3";
		// addException makes opening this source throw an IOException, which the player reports
		// with its io error text, ending in READY.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("cannot open"));
		player.playItem(new PlaceholderPlayableItem(path));
		StandIn.await(() -> actions.contains("playbackerror"));
		assertEquals(app.getString(R.string.player_error_io), errorDesc);
		assertEquals(PlayState.READY, player.getPlayState());
	}

	@Test
	public void suspendWhileOpening_resumesTheSameItem() throws Exception {
		PlayableItem item = localItem("call.mp3", 3000);
		player.playItem(item);
		// playItem returns while the item is still OPENING, so the suspend and release land during
		// the open.
		assertEquals(PlayState.OPENING, player.getPlayState());
		player.requestSuspend();
		player.releaseSuspend();
		// After release the same item plays, so a suspend while opening does not drop it.
		awaitState(PlayState.PLAYING);
		assertSame(item, player.getCurrentItem());
	}

	@Test
	public void incomingCall_pausesThePreviewUntilTheCallEnds() throws Exception {
		player.playItem(localItem("song.mp3", 3000));
		awaitState(PlayState.PLAYING);
		// A real phone-state broadcast: RINGING is expected to pause the preview and IDLE to
		// resume it.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		// The main looper is idled so the broadcast reaches its receiver before the state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayState.PAUSED, player.getPlayState());
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayState.PLAYING, player.getPlayState());
	}

	@Test
	public void localPushAlarm_isSetForTheConfigIntervalInSeconds() throws Exception {
		QueryConfigsResult configs = new QueryConfigsResult();
		configs.mLocalPushConfig = new QueryConfigsResult.LocalPushConfig();
		configs.mLocalPushConfig.isalarm = true;
		// 60 here is the interval in seconds, as the expected trigger of 60000 ms shows.
		configs.mLocalPushConfig.interval = 60;
		CacheForEverHelper.saveConfigs(configs);
		CountDownLatch saved = new CountDownLatch(1);
		// Waits for the cache thread, as CacheForEverHelperTest.drain does, so the service reads
		// the saved config.
		CacheForEverHelper.execute(saved::countDown);
		saved.await();
		// Starting the service with start_local_push_alarm schedules the alarm.
		controller.withIntent(new Intent(app, PlayerService.class).setAction("start_local_push_alarm"))
				.startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The expected trigger assumes the clock does not move between scheduling and this check.
		assertEquals(SystemClock.elapsedRealtime() + 60000L,
				shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void noDisturb_silencesCallsOutsideTheWhiteListDuringItsSpan() {
		Calendar now = Calendar.getInstance();
		// minute is minutes since midnight; adding 1380 (1440 - 60) mod 1440 puts start an hour
		// before now and end an hour after, so now always lies in the span. At 00:30, minute 30
		// gives start 1410 (23:30) and end 90 (01:30).
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = (minute + 1380) % 1440, end = (minute + 60) % 1440;
		LinkedHashMap<String, String> white = new LinkedHashMap<String, String>();
		white.put("13800000001", "friend");
		// Minutes are split back into hour and minute for the constructor, e.g. 1410 becomes 23
		// and 30.
		PhoneNoDisturb mode = new PhoneNoDisturb(white, start / 60, start % 60, end / 60, end % 60);
		// mWorking is switched on by hand so the mode applies.
		mode.mWorking = true;
		player.setNoDisturb(mode);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

		// A white-listed number rings with the ringer left normal.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// Each call ends with IDLE before the next rings, so the next ring is judged on its own.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000002");
		// A number outside the white list silences the ringer during the span.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		// When that call ends the ringer returns to normal.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void smsReceiver_hasTopPriorityAndIsUnregisteredOnDestroy() {
		ShadowApplication.Wrapper sms = smsReceiver();
		// Integer.MAX_VALUE is the highest priority, so the receiver gets ordered SMS broadcasts
		// before others.
		assertEquals(Integer.MAX_VALUE, sms.getIntentFilter().getPriority());
		// destroy runs onDestroy, after which the receiver is expected to be gone.
		controller.destroy();
		assertNull(smsReceiver());
	}

	/**
	 * Finds the SmsReceiver among the app's registered receivers, or returns null when none is
	 * registered.
	 */
	private ShadowApplication.Wrapper smsReceiver() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof SmsReceiver) {
				return wrapper;
			}
		}
		return null;
	}
}
