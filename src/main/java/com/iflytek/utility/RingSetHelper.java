package com.iflytek.utility;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.File;

/**
 * Makes a ring file on the phone its default ringtone, notification (SMS) sound or alarm, or one
 * contact's ringtone. False when the file is missing or the system refuses.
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

	/** Sets the file as the ringtone of the contact with that id (ContactsContract.Contacts._ID). */
	public static boolean setContactRingtone(Context context, String path, String name, String contactId) {
		if (!new File(path).isFile()) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(new File(path)).toString());
		try {
			return context.getContentResolver().update(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
					contactId), values, null, null) > 0;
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
