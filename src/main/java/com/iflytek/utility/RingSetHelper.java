package com.iflytek.utility;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.io.File;

/**
 * Makes a ring file on the phone its default ringtone, notification (SMS) sound or alarm, or one
 * contact's own ringtone. False when the file is missing or the system refuses.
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

	/** Writes the file's URI as the contact's custom ringtone. */
	public static boolean setContactRing(Context context, String path, String name, String contactId) {
		File file = new File(path);
		if (!file.isFile() || contactId == null) {
			return false;
		}
		try {
			ContentValues values = new ContentValues();
			values.put(Contacts.CUSTOM_RINGTONE, Uri.fromFile(file).toString());
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactId));
			return context.getContentResolver().update(uri, values, null, null) > 0;
		} catch (RuntimeException e) {
			return false;
		}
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
