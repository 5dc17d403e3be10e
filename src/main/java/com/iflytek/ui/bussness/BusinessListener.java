package com.iflytek.ui.bussness;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Hears why a colour ring could not be set yet: a business to open first (type 1 colour ring, 2 DIY
 * ring, 3 both), no phone number, a region without the business, or a free-use offer.
 */
public interface BusinessListener {
	void onNeedRegRingtoneUser(int type, String taskType);

	void onNoCaller();

	void onBussnessNotAvailable();

	void onShowFreeActivity(int type, FreeTips tips);

	void onShowFreeActivityExpire(int type, FreeTips tips, String taskType);

	void onOpenRingtoneSuccess(BaseResult result);
}
