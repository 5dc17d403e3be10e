package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.utility.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads recommended apps and the app's upgrade into the download folder, one thread each; an app
 * already downloading is not added twice; a finished one goes to the system's installer. cancelAll stops
 * them and drops their partial files. An app installed from its download no longer needs the file; a
 * removed one may be downloaded again.
 */
public class AppDownloadManager {
	private static final String UPGRADE_ID = "upgrade";

	private final Context mContext;
	private final Map<String, Task> mTasks = new ConcurrentHashMap<String, Task>();

	public AppDownloadManager(Context context) {
		mContext = context;
	}

	public static File getDownloadDir() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	/** Hands a downloaded package to the system's installer. */
	public static void install(Context context, File apk) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	public void addTask(AppItem item) {
		if (item != null && item.mLinkUrl != null) {
			start(item.mAppId != null ? item.mAppId : item.mLinkUrl, item.mLinkUrl);
		}
	}

	public void startUpgrade(String url) {
		start(UPGRADE_ID, url);
	}

	/** The downloaded file of an app, whether done or not. */
	public File getFile(String appId) {
		return new File(getDownloadDir(), appId + ".apk");
	}

	public boolean isDownloading(String appId) {
		return mTasks.containsKey(appId);
	}

	private void start(String id, String url) {
		Task task = new Task(id, url, getFile(id));
		if (mTasks.putIfAbsent(id, task) == null) {
			task.start();
		}
	}

	public void cancelAll() {
		for (Task task : mTasks.values()) {
			task.cancelled = true;
			task.interrupt();
		}
		mTasks.clear();
	}

	public void onAppInstalled(String appId) {
		getFile(appId).delete();
	}

	public void onAppRemoved(String appId) {
		mTasks.remove(appId);
	}

	private class Task extends Thread {
		private final String mId;
		private final String mUrl;
		private final File mFile;
		volatile boolean cancelled;

		Task(String id, String url, File file) {
			mId = id;
			mUrl = url;
			mFile = file;
		}

		@Override
		public void run() {
			File part = new File(mFile.getPath() + ".part");
			try {
				mFile.getParentFile().mkdirs();
				HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					for (int n; !cancelled && (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				if (!cancelled && part.renameTo(mFile)) {
					Logger.info("AppDownloadManager", "downloaded " + mFile);
					install(mContext, mFile);
				}
			} catch (Exception e) {
				Logger.warn("AppDownloadManager", "download of " + mUrl + " failed: " + e);
			} finally {
				part.delete();
				mTasks.remove(mId, this);
			}
		}
	}
}
