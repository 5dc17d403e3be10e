package com.iflytek.ui.helper;

import java.util.Locale;

/**
 * The text of a download's progress: done of total in KB, e.g. "12.5K/40.0K".
 */
public class DownloadProgressFormatter {

	public static String formatProgress(int offset, int total) {
		return String.format(Locale.US, "%.1fK/%.1fK", offset / 1024f, total / 1024f);
	}
}
