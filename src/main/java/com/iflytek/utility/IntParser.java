package com.iflytek.utility;

/**
 * Parses server numbers without throwing: a null, blank or malformed text gives the default (0).
 */
public class IntParser {

	public static int parse(String str) {
		return parse(str, 0);
	}

	public static int parse(String str, int def) {
		if (str == null) {
			return def;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int parseInt(String str) {
		return parse(str, 0);
	}

	public static int parseInt(String str, int def) {
		return parse(str, def);
	}
}
