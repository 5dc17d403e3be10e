/*
 * A ContentProvider registered under the contacts authority that keeps contacts as in-memory maps
 * keyed by column name. add appends a row. query returns every row with just the requested
 * columns, whatever the URI or selection. update merges values into each row whose contact_id
 * equals the URI's last path segment, and ringtone reads back custom_ringtone for the tests.
 */
package com.iflytek.ui.setring;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The phone's contacts for the tests: one number each, and the ringtone a contact is given. */
public class PhoneContacts extends ContentProvider {
	private final List<Map<String, Object>> mRows = new ArrayList<>();

	public static PhoneContacts install() {
		// Robolectric creates the provider and registers it, so resolver calls on the contacts
		// authority reach this instance.
		return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	public PhoneContacts add(String id, String name, String number, String ringtone) {
		Map<String, Object> row = new HashMap<>();
		row.put("contact_id", id);
		row.put("display_name", name);
		row.put("data1", number);
		// ringtone may be null; it stays that way until update writes a value.
		row.put("custom_ringtone", ringtone);
		mRows.add(row);
		return this;
	}

	public String ringtone(String id) {
		for (Map<String, Object> row : mRows) {
			if (id.equals(row.get("contact_id"))) {
				return (String) row.get("custom_ringtone");
			}
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The cursor's columns are exactly the projection, and a column missing from a row reads
		// as null.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : mRows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int count = 0;
		for (Map<String, Object> row : mRows) {
			// Rows are matched by the URI's last segment, and count is the number of rows matched.
			if (uri.getLastPathSegment().equals(row.get("contact_id"))) {
				// The entries of the ContentValues are copied into a HashMap so that putAll can
				// merge them, overwriting existing columns.
				row.putAll(values.valueSet().stream().collect(HashMap::new, (m, e) -> m.put(e.getKey(), e.getValue()),
						HashMap::putAll));
				count++;
			}
		}
		return count;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
