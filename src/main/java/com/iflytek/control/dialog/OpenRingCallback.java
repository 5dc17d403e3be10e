package com.iflytek.control.dialog;

import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

/**
 * Hears the business-opening flow (RingTaskHelper): type 1 colour ring, 2 DIY ring, 3 both.
 */
public interface OpenRingCallback {
	void onOpenDiyRingClickCancel(int type);

	void onOpenDiyRingClickOK(int type);

	void onOpenDiyRingSuccess(int type);

	void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int type);

	void onOpenDiyRingEnter(int type);

	void onOpenRingSuccess();

	void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int type);
}
