package com.iflytek.ui.setring;

import android.os.Bundle;

import com.iflytek.ui.CustomBaseActivity;

/**
 * Setting rings for the phone's contacts (extra "key_default_ring": the current ringtone, an
 * AudioInfo). Its body comes with the contacts screens.
 */
public class SetRingForContactsActivity extends CustomBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
