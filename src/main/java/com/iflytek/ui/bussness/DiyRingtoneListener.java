/*
 * Callbacks for the answer to an open request; of these, DiyRingHelper calls only
 * onDiyRingtoneSuccess and onDiyTipError.
 */
package com.iflytek.ui.bussness;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Hears the answer to opening a business (DiyRingHelper.requestOpen).
 */
public interface DiyRingtoneListener {
	void onDiyNeedLogin(String error);

	void onDiyTipError(String error);

	void onDiyRingtoneSuccess(int requestCode, ProtocolRequest request, BaseResult result);

	void onNeedRegRingtoneUser(int code, String msg);
}
