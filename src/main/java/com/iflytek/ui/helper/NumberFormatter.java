package com.iflytek.ui.helper;

import com.iflytek.utility.IntParser;

/**
 * Counts as the lists show them: as they are below ten thousand, else in 万 with one decimal
 * (12345 gives "1.2万"); an empty or unreadable count gives "0".
 */
public class NumberFormatter {

	public static String formatCount(String count) {
		int n = IntParser.parse(count);
		if (n < 10000) {
			return String.valueOf(Math.max(n, 0));
		}
		return String.format("%.1f万", n / 10000f);
	}
}
