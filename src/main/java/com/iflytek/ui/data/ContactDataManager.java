package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ContactFetcherListener;
import com.iflytek.utility.ContactsFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts as the app keeps them in memory (one ContactInfo per contact), read once
 * and read again on request.
 */
public final class ContactDataManager {
	private static final ContactDataManager INSTANCE = new ContactDataManager();

	private volatile List mContacts;
	private boolean mLoading;

	private ContactDataManager() {
	}

	public static ContactDataManager getInstance() {
		return INSTANCE;
	}

	/** True when the contacts are already in memory; else starts reading them and gives false. */
	public boolean loadContacts(Context context) {
		if (mContacts != null) {
			return true;
		}
		updateContacts(context, false);
		return false;
	}

	/** Reads the contacts again when force is set or none are in memory, unless a read is running. */
	public synchronized void updateContacts(Context context, boolean force) {
		if (mLoading || (!force && mContacts != null)) {
			return;
		}
		mLoading = true;
		new ContactsFetcher().fetch(context.getApplicationContext(), false, new ContactFetcherListener() {
			@Override
			public void onFetcherSingleNubContactsComplete(List list) {
			}

			@Override
			public void onFetcherContactsComplete(List list) {
				synchronized (ContactDataManager.this) {
					mContacts = list;
					mLoading = false;
				}
			}
		});
	}

	/** Reads the contacts again, as after a contact's ring has changed. */
	public void reloadContacts() {
		updateContacts(MyApplication.getInstance(), true);
	}

	/** The contacts in memory, null before the first read. */
	public List getContactList() {
		return mContacts;
	}

	public void setContactList(ArrayList list) {
		mContacts = list;
	}
}
