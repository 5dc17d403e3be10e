package com.iflytek.utility;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;

/**
 * Makes a ring file on the phone its default ringtone, notification (SMS) sound or alarm. False
 * when the file is missing or the system refuses.
 */
public class RingSetHelper {

	public static boolean setRingtone(Context context, String path, String name) {
		return setDefault(context, RingtoneManager.TYPE_RINGTONE, path);
	}

	public static boolean setNotification(Context context, String path, String name) {
		return setDefault(context, RingtoneManager.TYPE_NOTIFICATION, path);
	}

	public static boolean setAlarm(Context context, String path, String name) {
		return setDefault(context, RingtoneManager.TYPE_ALARM, path);
	}

	private static boolean setDefault(Context context, int type, String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		try {
			RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.fromFile(file));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
