/*
 * Holds an openring answer. The business info is set by OpenRingRequest only when the body has a
 * ringtonestatus element, and stays null otherwise.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

public class OpenRingResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public UserBussnessInfo mUserBussnessInfo;

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}
}
