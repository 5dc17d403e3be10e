package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.utility.ContactFetcherListener;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts as the app keeps them in memory (one ContactInfo per contact), read once
 * and read again on request, or when needed after notifyContactsChanged().
 */
public final class ContactDataManager {
	private static final ContactDataManager INSTANCE = new ContactDataManager();

	private volatile List mContacts;
	private boolean mLoading;
	private volatile boolean mChanged;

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
					setContacts(list);
					mLoading = false;
				}
			}
		});
	}

	public List getContacts() {
		return mContacts;
	}

	/** Keeps a list of its own (the same contacts), which the caller's list changes do not touch. */
	public void setContacts(List contacts) {
		mContacts = contacts == null ? null : new ArrayList(contacts);
		mChanged = false;
	}

	public List getContactList() {
		return getContacts();
	}

	public void setContactList(List contacts) {
		setContacts(contacts);
	}

	/** True when none are in memory, or the phone's contacts changed since they were read. */
	public boolean needReload() {
		return mContacts == null || mChanged;
	}

	/** The phone's contacts changed (a ring was set): they are read again where next needed. */
	public void notifyContactsChanged() {
		mChanged = true;
	}

	/** The kept contact of the same id takes the given one's ring. */
	public void updateContact(ContactInfo info) {
		List contacts = mContacts;
		if (contacts == null || info == null || info.getId() == null) {
			return;
		}
		for (Object o : contacts) {
			ContactInfo contact = (ContactInfo) o;
			if (info.getId().equals(contact.getId())) {
				contact.mRingName = info.mRingName;
				contact.mRingPath = info.mRingPath;
			}
		}
	}
}
