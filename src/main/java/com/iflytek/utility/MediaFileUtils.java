package com.iflytek.utility;

import android.media.MediaScannerConnection;

import com.iflytek.ui.MyApplication;

/**
 * Adds audio files found on the sdcard to the system's media list, so that music lists show them.
 */
public class MediaFileUtils {

	public static void addMediaFile(String path) {
		MediaScannerConnection.scanFile(MyApplication.getContext(), new String[] { path }, null, null);
	}
}
