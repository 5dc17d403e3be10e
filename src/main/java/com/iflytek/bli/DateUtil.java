/*
 * Formats a Date as year-month-day 24-hour-clock text, with a new formatter per call.
 */
package com.iflytek.bli;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getTime(Date date) {
		return new SimpleDateFormat(TIME_FORMAT).format(date);
	}
}
