package com.iflytek.ui.helper;

import android.os.Environment;

import com.iflytek.utility.HashUtil;

import java.io.File;

/**
 * The app's folders on external storage: downloaded rings (root), and the audio and image caches.
 * Every folder ends with a separator, so a file name can be appended.
 */
public class DownloadPathHelper {

	private static final DownloadPathHelper INSTANCE = new DownloadPathHelper();

	public static DownloadPathHelper getInstance() {
		return INSTANCE;
	}

	private static String dir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "colorring/" + name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	public boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Where downloaded rings are saved. */
	public String getRootDir() {
		return dir("ring");
	}

	public String getDownloadDir() {
		return getRootDir();
	}

	public String getRingDownloadDir() {
		return getRootDir();
	}

	public String getRingDir() {
		return getRootDir();
	}

	public String getAudioCacheDir() {
		return dir("cache/audio");
	}

	public String getImageDir() {
		return dir("cache/image");
	}

	/** The audio cache file of a url. */
	public String getCacheFilePath(String url) {
		return getAudioCacheDir() + HashUtil.hash(url);
	}

	public String getCacheFileName(String url) {
		return getCacheFilePath(url);
	}

	public String getFilePath(String url) {
		return getCacheFilePath(url);
	}

	/** Deletes what the folder holds; the folder itself stays. */
	public void clearDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearDirectory(file);
			}
			file.delete();
		}
	}

	public long getDirectorySize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getDirectorySize(file) : file.length();
			}
		}
		return size;
	}
}
