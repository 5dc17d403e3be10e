package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.HandlerThread;

import com.iflytek.utility.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the contacts on its own thread and hands the matches to the callback (from that
 * thread). A contact matches when its name, one of its numbers, its full pinyin or its initials
 * hold the text (letters in either case); empty text matches every contact. A newer search drops
 * a waiting one; quit() ends the thread.
 */
public class ContactFilter {
	private final HandlerThread mThread = new HandlerThread("ContactFilter");
	private final Handler mHandler;
	private final SetRingCallback mCallback;
	private volatile List mContacts;

	public ContactFilter(List contacts, SetRingCallback callback) {
		mContacts = contacts;
		mCallback = callback;
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
	}

	public void setContacts(List contacts) {
		mContacts = contacts;
	}

	public void filter(final String text) {
		mHandler.removeCallbacksAndMessages(null);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onFilterResult(match(mContacts, text));
			}
		});
	}

	static List match(List contacts, String text) {
		List result = new ArrayList();
		if (contacts == null) {
			return result;
		}
		String keyword = text == null ? "" : text.trim().toUpperCase();
		for (Object o : new ArrayList(contacts)) {
			ContactInfo contact = (ContactInfo) o;
			if (keyword.length() == 0 || contact.isMatch(keyword)) {
				result.add(contact);
			}
		}
		return result;
	}

	public void quit() {
		mThread.quit();
	}
}
