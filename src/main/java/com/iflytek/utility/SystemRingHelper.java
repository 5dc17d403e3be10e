package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The phone's current sounds: the default ringtone, notification (SMS) and alarm, each as an
 * AudioEntry with its title and file path. A sound from the media store takes its title and file
 * from there, a file URI its file name and path; with no sound set, both stay null.
 */
public class SystemRingHelper {

	public AudioEntry getDefaultRingtone(Context context) {
		return getDefault(context, RingtoneManager.TYPE_RINGTONE);
	}

	public AudioEntry getDefaultNotification(Context context) {
		return getDefault(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	public AudioEntry getDefaultAlarm(Context context) {
		return getDefault(context, RingtoneManager.TYPE_ALARM);
	}

	private AudioEntry getDefault(Context context, int type) {
		return getEntry(context, RingtoneManager.getActualDefaultRingtoneUri(context, type));
	}

	/** The sound a ringtone URI names (a contact's own ringtone, too). */
	public AudioEntry getEntry(Context context, Uri uri) {
		AudioEntry entry = new AudioEntry();
		if (uri == null) {
			return entry;
		}
		if ("file".equals(uri.getScheme())) {
			entry.path = uri.getPath();
			entry.name = new File(entry.path).getName();
			return entry;
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					entry.name = cursor.getString(0);
					entry.path = cursor.getString(1);
				}
			} finally {
				cursor.close();
			}
		}
		return entry;
	}
}
