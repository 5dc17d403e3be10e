package com.iflytek.utility;

/**
 * The operator of the SIM card.
 */
public enum PhoneInfoMgr$SimType {
	China_Mobile, China_Unicom, China_Telecom, Unknown
}
