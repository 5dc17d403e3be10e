package com.iflytek.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtils {

	/**
	 * True when time a is later than time b, both in the given pattern. A time that cannot be
	 * parsed is never later.
	 */
	public static boolean isAfter(String pattern, String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			return format.parse(a).after(format.parse(b));
		} catch (ParseException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}
}
