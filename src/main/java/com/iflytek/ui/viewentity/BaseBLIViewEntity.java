package com.iflytek.ui.viewentity;

import com.iflytek.utility.UrlUtils;

/**
 * The base of the ring-list page objects.
 */
public class BaseBLIViewEntity {

	/**
	 * The file name of a downloaded ring: title ('*' made 'x') + "_" + singer + the URL's
	 * extension, e.g. "a_b.mp3"; without a singer, title + extension. Null without a title or URL.
	 */
	public static String getRingTitle(String title, String singer, String audioUrl) {
		if (title == null || audioUrl == null) {
			return null;
		}
		String name = title.replaceAll("[*]", "x");
		if (singer != null && singer.trim().length() > 0) {
			name = name + "_" + singer.trim();
		}
		return name + UrlUtils.getSuffix(audioUrl);
	}
}
