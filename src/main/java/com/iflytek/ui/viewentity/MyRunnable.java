package com.iflytek.ui.viewentity;

/**
 * An event posted to a page's handler (BaseViewEntity.UIHandler.postEvent), with the data it
 * carries (none unless set).
 */
public abstract class MyRunnable implements Runnable {
	protected Object mData;

	public Object getData() {
		return mData;
	}
}
