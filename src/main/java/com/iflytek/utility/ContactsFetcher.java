/*
 * Reads phone contacts in one of two shapes from the same query of phone-number rows. fetch()
 * calls read() on a new worker thread and passes the result to the listener method that matches
 * singleNum. In grouped mode, rows that share a contact id are merged into one ContactInfo through
 * an insertion-ordered map. Each contact's name, ringtone and pinyin are taken from its first row;
 * later rows only add numbers.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's contacts off the main thread and hands them to the listener on that thread:
 * with singleNum, one SingleNumContactInfo per number (onFetcherSingleNubContactsComplete); else
 * one ContactInfo per contact with all its numbers and its own ringtone, in pinyin order
 * (onFetcherContactsComplete). A cancelled fetch reports nothing.
 */
public class ContactsFetcher {
	/**
	 * Volatile so that a cancel() call from another thread is seen by the worker. Nothing resets
	 * it, so a cancelled instance stays silent for every later fetch.
	 */
	private volatile boolean mCancelled;

	public void fetch(final Context context, final boolean singleNum, final ContactFetcherListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List list = read(context, singleNum);
				// read() always runs to the end; the flag only stops the listener from being
				// called.
				if (mCancelled) {
					return;
				}
				if (singleNum) {
					listener.onFetcherSingleNubContactsComplete(list);
				} else {
					listener.onFetcherContactsComplete(list);
				}
			}
		}).start();
	}

	public void cancel() {
		mCancelled = true;
	}

	public static List read(Context context, boolean singleNum) {
		Map<String, ContactInfo> contacts = new LinkedHashMap<String, ContactInfo>();
		List singles = new ArrayList();
		// The ringtone column (index 3) is queried only in grouped mode.
		String[] projection = singleNum ? new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }
				: new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CUSTOM_RINGTONE };
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, null, null, null);
		// With no cursor, both modes return an empty list.
		if (cursor == null) {
			return singles;
		}
		try {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				// Spaces and hyphens are removed, so "138-0013 8000" becomes "13800138000"; a null
				// number becomes "".
				String number = cursor.getString(2) == null ? "" : cursor.getString(2).replaceAll("[ -]", "");
				if (singleNum) {
					SingleNumContactInfo info = new SingleNumContactInfo();
					info.setId(id);
					info.mName = cursor.getString(1);
					info.setPhoneNumber(number);
					singles.add(info);
				} else {
					// A null here means this is the contact's first row.
					ContactInfo info = contacts.get(id);
					if (info == null) {
						info = new ContactInfo();
						info.setId(id);
						info.mName = cursor.getString(1);
						String ring = cursor.getString(3);
						if (ring != null && ring.length() > 0) {
							AudioEntry entry = new SystemRingHelper().getEntry(context, Uri.parse(ring));
							info.mRingPath = entry.path;
							info.mRingName = entry.name;
						}
						PinYinUtil.initPinYin(info.mName, info);
						contacts.put(id, info);
					}
					info.addUserNumber(number);
				}
			}
		} finally {
			// In finally, so the cursor is closed even when a ringtone lookup throws.
			cursor.close();
		}
		if (singleNum) {
			return singles;
		}
		List list = new ArrayList(contacts.values());
		// Sorts by ContactInfo's natural order; if ContactInfo is not Comparable, this throws
		// ClassCastException.
		Collections.sort(list);
		return list;
	}
}
