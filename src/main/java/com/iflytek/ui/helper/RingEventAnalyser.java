package com.iflytek.ui.helper;

import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.uploadevent.UploadEventRequest;
import com.iflytek.ui.MyApplication;

/**
 * The analyser of what the user does with a ring (play, set, download ...); its events go to
 * the server as AnalyseEventManager says.
 */
public class RingEventAnalyser extends AnalyseEventManager {

	private static RingEventAnalyser sInstance;

	public static synchronized RingEventAnalyser getInstance() {
		if (sInstance == null) {
			sInstance = new RingEventAnalyser();
		}
		return sInstance;
	}

	/** An operation (ot) on a ring found by keyword, with its result code. */
	public void analyseRingEvent(String ot, String opType, String opSrc, String keyword,
			String ringId, String ringName, String resultCode) {
		BaseEvtData evt = new BaseEvtData("ring");
		evt.put("ot", ot).put("optype", opType).put("opsrc", opSrc).put("keyword", keyword)
				.put("ringid", ringId).put("ringname", ringName).put("code", resultCode);
		dispatchEvent(evt);
	}

	public void analyse(String ot, String opType, String opSrc, String keyword, String ringId,
			String ringName, String resultCode) {
		analyseRingEvent(ot, opType, opSrc, keyword, ringId, ringName, resultCode);
	}

	@Override
	public void uploadEvents() {
		UploadEventRequest request = new UploadEventRequest(sendingEvents);
		HttpEngine.request(request, eventCallback, request.getRequestId(), MyApplication.getInstance());
	}
}
