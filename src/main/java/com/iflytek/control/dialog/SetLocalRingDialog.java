package com.iflytek.control.dialog;

import com.iflytek.utility.ContactInfo;

/**
 * The choice of how to set a downloaded ring locally (ringtone, alarm, SMS sound, one contact's ring),
 * as the results page keeps it: reset after a failure, and given the picked contact.
 */
public class SetLocalRingDialog {
	private ContactInfo mContact;
	private boolean mSetting;

	/** Back to choosing, after a failed setting. */
	public void resetState() {
		mSetting = false;
	}

	public void refresh() {
	}

	public void setContact(ContactInfo contact) {
		mContact = contact;
	}
}
