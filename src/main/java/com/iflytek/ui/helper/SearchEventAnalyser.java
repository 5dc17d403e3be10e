package com.iflytek.ui.helper;

import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.uploadevent.UploadEventRequest;
import com.iflytek.ui.MyApplication;

/**
 * The analyser of the user's moves through the screens (tabs, settings, searches); its events go
 * to the server as AnalyseEventManager says.
 */
public class SearchEventAnalyser extends AnalyseEventManager {

	private static SearchEventAnalyser sInstance;

	public static synchronized SearchEventAnalyser getInstance() {
		if (sInstance == null) {
			sInstance = new SearchEventAnalyser();
		}
		return sInstance;
	}

	/** A move on a page: the names and ids of the source, object and event, and the position. */
	public void onEvent(String srcName, String srcId, String objName, String objId, String evtName,
			String evtId, String position, int tabIndex, Object ref) {
		BaseEvtData evt = new BaseEvtData("page");
		evt.put("srcname", srcName).put("srcid", srcId).put("objname", objName).put("objid", objId)
				.put("evtname", evtName).put("evtid", evtId).put("pos", position)
				.put("tab", String.valueOf(tabIndex));
		dispatchEvent(evt);
	}

	/** A plain event: its type, its name and the page it happened on. */
	public void recordEvent(String evtType, String evtName, String page) {
		BaseEvtData evt = new BaseEvtData("record");
		evt.put("evttype", evtType).put("evtname", evtName).put("page", page);
		dispatchEvent(evt);
	}

	@Override
	public void uploadEvents() {
		UploadEventRequest request = new UploadEventRequest(sendingEvents);
		HttpEngine.request(request, eventCallback, request.getRequestId(), MyApplication.getInstance());
	}

	/** At exit: the events still waiting are kept in the disk cache for the next start. */
	public synchronized void release() {
		handler.removeMessages(1);
		saveEvents();
		pendingEvents = null;
	}
}
