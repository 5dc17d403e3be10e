package com.iflytek.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	/** True when now lies between start and end (both included), times in the given format. */
	public static boolean isNowBetween(String start, String end, String format) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(format);
		Date now = new Date();
		return !now.before(f.parse(start)) && !now.after(f.parse(end));
	}

	/** True when time, in the given format, is earlier than now. */
	public static boolean isPassed(String time, String format) throws ParseException {
		return new SimpleDateFormat(format).parse(time).before(new Date());
	}
}
