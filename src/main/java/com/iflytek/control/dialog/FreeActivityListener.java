package com.iflytek.control.dialog;

/**
 * Hears the user's answer to a free-use offer.
 */
public interface FreeActivityListener {
	void onGetFreeFailed(String desc);

	void onGetFreeActivitySuccess(String jumpUrl, String picUrl);

	void onGetFreeActivityLater(String desc);

	void onOpenDiyringSuccess(String taskType);
}
