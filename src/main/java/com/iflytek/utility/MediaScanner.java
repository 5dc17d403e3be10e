package com.iflytek.utility;

import java.io.File;

/**
 * The mp3 scan of the music folders: each folder's direct children whose name ends with ".mp3"
 * (any case) go to the media list. start() begins a new pass; scan() runs it on the caller's thread
 * and stops early when that thread is interrupted.
 */
public class MediaScanner {
	private final String[] mDirs;
	private volatile int mFound;

	public MediaScanner(String[] dirs) {
		mDirs = dirs;
	}

	public void start() {
		mFound = 0;
	}

	public void scan() {
		for (String dir : mDirs) {
			File[] files = new File(dir).listFiles();
			if (files == null) {
				continue;
			}
			for (File f : files) {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				String filename = f.getAbsolutePath();
				if (f.isFile() && filename.trim().toLowerCase().endsWith(".mp3")) {
					MediaFileUtils.addMediaFile(filename);
					mFound++;
				}
			}
		}
		Logger.debug("MediaScanner", "mp3 files found: " + mFound);
	}
}
