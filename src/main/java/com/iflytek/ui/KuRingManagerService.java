/*
 * Works as a started service that carries commands: each static helper starts it with an Intent
 * whose "method" extra names a command. onStart carries out the download commands itself and then
 * passes the method to DeviceInfoReporter.handleCommand. onCreate builds that reporter from
 * telephony IDs and the AlarmManager, registers three receivers, and starts a MediaScanner plus a
 * ScanRunnable thread; onDestroy reverses these steps. Download work goes through one
 * AppDownloadManager that is created on the first add or upgrade. Intents that carry "rm_appid" or
 * "install_appid" report app removal or installation to that manager when it exists.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.helper.ServiceWorkerTask;
import com.iflytek.utility.Logger;
import com.iflytek.utility.MediaFileUtils;
import com.iflytek.utility.MediaScanner;
import com.iflytek.utility.StringUtils;

import java.io.File;

public class KuRingManagerService extends Service {
	/**
	 * Extra key for the command name; each METHOD_ constant and each literal command string is
	 * sent as a value under this key.
	 */
	private static final String METHOD = "method";

	private static final String METHOD_QUERY_BLI_STATUS = "query_bli_status";

	private static final String METHOD_QUERY_USER_INFO = "query_user_info";
	private static final String METHOD_UPGRADE_APP = "upgrade_app";
	private static final String METHOD_ADD_DOWNLOADTASK = "add_downloadtask";
	private static final String METHOD_CANCEL_DOWNLOADTASK = "stop_downloadtask";

	DeviceInfoReporter deviceReporter;
	private BroadcastReceiver queryStatusReceiver = new StatusReceiver(this);
	private BroadcastReceiver pushAccountReceiver = new PushAccountReceiver(
			this);
	private AppDownloadManager downloadManager;
	private ServiceBinder serviceBinder = new ServiceBinder(this);
	MediaScanner mediaScanner = null;
	/**
	 * Static, so one worker thread is shared by every service instance; only startWorker creates
	 * and starts it.
	 */
	private static Thread serviceWorkerThread = null;
	/**
	 * Fixed directories that onCreate passes to MediaScanner.
	 */
	@SuppressLint("SdCardPath")
	String[] scanDirs = new String[] { "/sdcard", "/sdcard/UCDownloads",
			"/sdcard/qqmusic/song", "/sdcard/ttpod/song",
			"/sdcard/DUOMI/down", "/sdcard/kgmusic/download",
			"/sdcard/Baidu_music/download" };

	/**
	 * Starts the one static worker thread on the first call; later calls leave it running.
	 */
	public static void startWorker() {
		if (serviceWorkerThread == null) {
			serviceWorkerThread = new Thread(ServiceWorkerTask.getInstance());
			serviceWorkerThread.start();
		}
	}

	/**
	 * This helper alone checks for a null context; with null it starts nothing.
	 */
	public static final void queryBliStatus(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, KuRingManagerService.class);
			intent.putExtra(METHOD, METHOD_QUERY_BLI_STATUS);
			context.startService(intent);
		}
	}

	public static final void addDownloadTask(Context context, AppItem appItem) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(METHOD, METHOD_ADD_DOWNLOADTASK);
		intent.putExtra("add_appitem", appItem);
		context.startService(intent);
	}

	public static final void queryUserInfo(Context context, String loginOrBind) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(METHOD, METHOD_QUERY_USER_INFO);
		intent.putExtra("loginorbind", loginOrBind);
		context.startService(intent);
	}

	/**
	 * Shares the lazily created manager with upgradeApp, so queued downloads and upgrades use one
	 * AppDownloadManager.
	 */
	private void addDownload(AppItem appItem) {
		if (downloadManager == null) {
			downloadManager = new AppDownloadManager(MyApplication.getInstance()
					.getApplicationContext());
		}

		downloadManager.addTask(appItem);
	}

	private void upgradeApp(String upgradeUrl) {
		if (downloadManager == null) {
			downloadManager = new AppDownloadManager(MyApplication.getInstance()
					.getApplicationContext());
		}

		downloadManager.startUpgrade(upgradeUrl);
	}

	/**
	 * Does nothing if no add or upgrade has created the manager yet.
	 */
	private void cancelDownloads() {
		if (downloadManager != null) {
			downloadManager.cancelAll();
		}
	}

	public static final void warmUp(Context context) {
	}

	public static final void cancelFreediyRing(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(METHOD, "cancel_freediyring_activity");
		context.startService(intent);
	}

	public static final void upgradeAppFromUrl(Context context,
			String upgradeUrl) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(METHOD, METHOD_UPGRADE_APP);
		intent.putExtra("upgrade_url", upgradeUrl);
		context.startService(intent);
	}

	/**
	 * Lists only the top level of dir, without recursion, and registers each path that ends in
	 * ".mp3", ignoring case and surrounding whitespace. A missing path or a path that is not a
	 * directory adds nothing. Each file is checked only while Thread.interrupted() returns false.
	 * The result is always true.
	 */
	private boolean scanMp3Files(String dir) {
		File file = new File(dir);
		boolean ok = true;
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					if (!Thread.interrupted()) {
						String filename = f.getAbsolutePath();
						if (filename != null
								&& filename.trim().toLowerCase()
										.endsWith(".mp3")) {
							MediaFileUtils.addMediaFile(filename);
						}
					}
				}
			}
		}
		return ok;
	}

	/**
	 * The media receiver's filter adds the "file" data scheme because media mount and eject
	 * broadcasts carry a file URI; without it they would not match.
	 */
	private void registerReceivers() {
		registerReceiver(queryStatusReceiver, new IntentFilter(
				"query_business_status_task"));

		registerReceiver(pushAccountReceiver, new IntentFilter(
				"update_baidu_push_account"));

		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addDataScheme("file");
		registerReceiver(mediaMountReceiver, filter);
		
	}

	/**
	 * Must be paired with registerReceivers, since unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	private void unregisterReceivers() {
		unregisterReceiver(queryStatusReceiver);

		unregisterReceiver(pushAccountReceiver);
		unregisterReceiver(mediaMountReceiver);
	}

	public static final void startQueryBusinessStatus(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(METHOD, "start_query_business_status");
		context.startService(intent);
	}

	public static final void cancelQueryBusinessStatus(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(METHOD, "cancel_query_business_status");
		context.startService(intent);
	}

	public static final void updateBaiduPushAccount(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(METHOD, "update_baidu_push_account");
		context.startService(intent);
	}

	public static final void stopDownloadTask(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(METHOD, METHOD_CANCEL_DOWNLOADTASK);
		context.startService(intent);
	}

	public static final void queryServerConfigs(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(METHOD, "query_server_configs");
		context.startService(intent);
	}

	/**
	 * Runs ScanRunnable; onDestroy interrupts it.
	 */
	Thread mediaScanThread;

	@Override
	public IBinder onBind(Intent intent) {

		return serviceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("appdev", "SMSHelperService oncreate");

		// The subscriber and device IDs read here are passed to DeviceInfoReporter, which is built
		// only once per service instance.
		TelephonyManager telephonyManager = ((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE));
		String subscriberId = telephonyManager.getSubscriberId();
		String deviceId = telephonyManager.getDeviceId();
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		if (deviceReporter == null) {
			deviceReporter = new DeviceInfoReporter(this, subscriberId,
					deviceId, alarmManager);
		}
		registerReceivers();

		// Both scanners start here, so each new service instance starts its own scan.
		mediaScanner = new MediaScanner(this.scanDirs);
		this.mediaScanner.start();

		mediaScanThread = new Thread(new ScanRunnable(this));
		mediaScanThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
		cancelDownloads();
		deviceReporter.release();
		// The scan stops once its thread is interrupted.
		mediaScanThread.interrupt();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The app removal and install checks run before the method dispatch and do not depend on
		// it. When both extras are present, only the removal is handled.
		super.onStart(intent, startId);
		Logger.info("somusic", "SMSHelperService Started");
		if (intent != null) {
			String rmAppId = intent.getStringExtra("rm_appid");
			if (rmAppId != null) {
				if (downloadManager != null) {
					downloadManager.onAppRemoved(rmAppId);
				}
			} else {
				String installAppId = intent.getStringExtra("install_appid");
				if (installAppId != null) {
					if (downloadManager != null) {
						downloadManager.onAppInstalled(installAppId);
					}
				}
			}

			// Method names are compared without regard to case. An upgrade with an empty URL
			// returns before handleCommand. Every other non-null method reaches the reporter,
			// including the three download commands.
			String method = intent.getStringExtra(METHOD);
			if (method != null) {
				if (method.equalsIgnoreCase(METHOD_UPGRADE_APP)) {
					String upgradeUrl = intent.getStringExtra("upgrade_url");
					if (StringUtils.isEmpty(upgradeUrl)) {
						return;
					}
					upgradeApp(upgradeUrl);
				} else if (method.equalsIgnoreCase(METHOD_ADD_DOWNLOADTASK)) {
					AppItem appItem = (AppItem) intent
							.getSerializableExtra("add_appitem");
					addDownload(appItem);
				} else if (method.equalsIgnoreCase(METHOD_CANCEL_DOWNLOADTASK)) {
					cancelDownloads();
				}

				deviceReporter.handleCommand(intent, method);

			}

		}
	}

	private final BroadcastReceiver mediaMountReceiver = new MediaMountReceiver(this);
}
