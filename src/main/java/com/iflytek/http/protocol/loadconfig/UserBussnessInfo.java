package com.iflytek.http.protocol.loadconfig;

import java.io.Serializable;

/**
 * The user's businesses as the server reports them; kept inside ConfigInfo.
 */
public class UserBussnessInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** "1" when the user has the ringtone business. */
	public String mRingtoneStatus;

	public boolean isRingtoneUser() {
		return "1".equals(mRingtoneStatus);
	}
}
