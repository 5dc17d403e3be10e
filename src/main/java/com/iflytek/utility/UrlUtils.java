package com.iflytek.utility;

/**
 * Pieces of a URL.
 */
public final class UrlUtils {
	private UrlUtils() {
	}

	/** The extension of the URL's file, with its dot (".mp3"), or "" when it has none. */
	public static String getSuffix(String url) {
		int end = url.length();
		int query = url.indexOf('?');
		if (query >= 0) {
			end = query;
		}
		String path = url.substring(0, end);
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
	}
}
