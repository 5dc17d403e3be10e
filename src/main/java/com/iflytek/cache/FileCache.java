package com.iflytek.cache;

import com.iflytek.ui.helper.DownloadPathHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The audio cache folder, kept under MAX_SIZE bytes by deleting its least recently played files.
 * Only files inside that folder are ever touched or deleted.
 */
public class FileCache {

	static final long MAX_SIZE = 20L * 1024 * 1024;

	/** Marks a file as just played; a file in the cache folder may push older ones out. */
	public static void addFile(String path) {
		File file = new File(path);
		File dir = new File(DownloadPathHelper.getInstance().getAudioCacheDir());
		if (!dir.equals(file.getParentFile()) || !file.exists()) {
			return;
		}
		file.setLastModified(System.currentTimeMillis());
		File[] files = dir.listFiles();
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; size > MAX_SIZE && i < files.length; i++) {
			if (!files[i].equals(file)) {
				size -= files[i].length();
				files[i].delete();
			}
		}
	}
}
