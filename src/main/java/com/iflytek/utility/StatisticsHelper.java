package com.iflytek.utility;

import android.content.Context;

/**
 * Counts user actions for an outside statistics service, which this build does not have: the
 * events are only logged.
 */
public class StatisticsHelper {

	public static void onEvent(Context context, String eventId) {
		Logger.log("StatisticsHelper", "event " + eventId);
	}

	public static void recordEvent(Context context, String eventId) {
		onEvent(context, eventId);
	}
}
