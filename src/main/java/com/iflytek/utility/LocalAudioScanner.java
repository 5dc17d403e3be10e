package com.iflytek.utility;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the songs on the phone: every MP3 file under the external storage (the sd card), in all
 * its folders but the hidden ones. The scan runs on its own thread; the listener gets the list of
 * AudioInfo (name = file name without ".mp3") on that thread.
 */
public class LocalAudioScanner {

	/** usePinYin: the names get their pinyin, for sorting, the letter bar and the filter. */
	public void scan(Activity activity, final OnLocalAudioLoadListener listener, final boolean usePinYin) {
		new Thread("LocalAudioScanner") {
			@Override
			public void run() {
				ArrayList list = new ArrayList();
				scanDir(Environment.getExternalStorageDirectory(), list, usePinYin);
				if (listener != null) {
					listener.onLoadLocalAudioComplete(list);
				}
			}
		}.start();
	}

	private void scanDir(File dir, ArrayList list, boolean usePinYin) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				scanDir(file, list, usePinYin);
			} else if (name.toLowerCase().endsWith(".mp3")) {
				AudioInfo info = new AudioInfo();
				info.setName(name.substring(0, name.length() - 4), usePinYin);
				info.mPath = file.getAbsolutePath();
				list.add(info);
			}
		}
	}
}
