package com.iflytek.ui.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.iflytek.player.PlayerService;

/**
 * The local push alarm: when it goes off it starts PlayerService with "start_local_push_alarm",
 * which sets the next one. Whether it is set and when it was last refreshed are kept in
 * preferences, so that a restarted service can set it again for the time left.
 */
public class PushHelper {

	private static final String PREFS = "local_push";
	private static final String KEY_ALARM_SET = "alarm_set";
	private static final String KEY_LAST_PUSH_TIME = "last_push_time";

	private final Context context;
	private final SharedPreferences prefs;

	public PushHelper(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean isAlarmSet() {
		return prefs.getBoolean(KEY_ALARM_SET, false);
	}

	public long getLastPushTime() {
		return prefs.getLong(KEY_LAST_PUSH_TIME, 0);
	}

	/** @param delayMillis the time from now until the alarm, in milliseconds */
	public void setAlarm(long delayMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + delayMillis, alarmIntent());
		prefs.edit().putBoolean(KEY_ALARM_SET, true).apply();
	}

	/** Records now as the last push time. */
	public void refresh() {
		prefs.edit().putLong(KEY_LAST_PUSH_TIME, System.currentTimeMillis()).apply();
	}

	public void cancelAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent());
		prefs.edit().putBoolean(KEY_ALARM_SET, false).apply();
	}

	private PendingIntent alarmIntent() {
		Intent intent = new Intent(context, PlayerService.class).setAction("start_local_push_alarm");
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
