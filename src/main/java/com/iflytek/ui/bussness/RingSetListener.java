package com.iflytek.ui.bussness;

import com.iflytek.http.protocol.BaseResult;

/**
 * Hears the end of setting a colour ring: set (type BusinessConfig.TYPE_SHARE for a work,
 * TYPE_ORDER for an operator's ring), or refused with the server's text.
 */
public interface RingSetListener {
	void onSetColorring(String taskType);

	void onCancelSet(String taskType);

	void onOrderRingtoneSuccess(BaseResult result, int type);

	void onRingTipError(String desc);
}
