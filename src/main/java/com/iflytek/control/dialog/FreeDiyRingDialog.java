package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * The free-use offer once it has expired, shown with the ring the user was setting.
 */
public class FreeDiyRingDialog extends FreeTipsDialog {

	public FreeDiyRingDialog(Context context, FreeTips tips, FreeActivityListener listener) {
		super(context, tips, listener);
	}

	public void setRingInfo(String workId, String workType, String name, String taskType, boolean isUnCheck) {
		mDialog.setTitle(name);
	}
}
