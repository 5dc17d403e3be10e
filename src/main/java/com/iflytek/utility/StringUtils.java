package com.iflytek.utility;

public class StringUtils {

	/** Null or no characters. */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/** Null-safe equality: two nulls are equal. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** An http or https address. */
	public static boolean isValidUrl(String url) {
		if (url == null) {
			return false;
		}
		String s = url.trim().toLowerCase();
		return s.startsWith("http://") || s.startsWith("https://");
	}

	/**
	 * Display length: a character outside ASCII (a Chinese character) counts 2, any other 1.
	 */
	public static int getLength(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += str.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}
}
