package com.iflytek.utility;

public class StringUtils2 {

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
