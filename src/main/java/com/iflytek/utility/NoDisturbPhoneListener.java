package com.iflytek.utility;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;

/**
 * Applies the do-not-disturb setting: during its time span, a call from a number outside the white
 * list rings silently; the ringer mode is restored when the phone is idle again.
 */
public class NoDisturbPhoneListener extends PhoneStateListener {

	private final AudioManager audioManager;
	private PhoneNoDisturb noDisturb;
	private int savedRingerMode = -1;

	public NoDisturbPhoneListener(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	public void setNoDisturb(PhoneNoDisturb noDisturb) {
		this.noDisturb = noDisturb;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			if (isQuietTime() && !noDisturb.mWhiteMap.containsKey(incomingNumber)) {
				savedRingerMode = audioManager.getRingerMode();
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		} else if (state == TelephonyManager.CALL_STATE_IDLE && savedRingerMode >= 0) {
			audioManager.setRingerMode(savedRingerMode);
			savedRingerMode = -1;
		}
	}

	private boolean isQuietTime() {
		if (noDisturb == null || !noDisturb.mWorking || !noDisturb.isValid()) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = noDisturb.mStartHour * 60 + noDisturb.mStartMinute;
		int end = noDisturb.mEndHour * 60 + noDisturb.mEndMinute;
		// a span whose end is before its start runs over midnight
		return start < end ? (minute >= start && minute < end) : (minute >= start || minute < end);
	}
}
