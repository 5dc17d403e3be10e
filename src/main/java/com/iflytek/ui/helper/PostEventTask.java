package com.iflytek.ui.helper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.uploadevent.UploadEventRequest;
import com.iflytek.ui.MyApplication;

import java.util.ArrayList;

/**
 * Sends one event at once (off Wi-Fi). An event the server does not take goes to the disk
 * cache, to be sent by a later flush.
 */
class PostEventTask implements Runnable, HttpRequestListener {

	private final AnalyseEventManager manager;
	private final AnalyseEventManager.BaseEvtData evt;

	PostEventTask(AnalyseEventManager manager, AnalyseEventManager.BaseEvtData evt) {
		this.manager = manager;
		this.evt = evt;
	}

	@Override
	public void run() {
		ArrayList events = new ArrayList();
		events.add(evt);
		UploadEventRequest request = new UploadEventRequest(events);
		HttpEngine.request(request, this, request.getRequestId(), MyApplication.getInstance());
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		if (result == null || !result.requestSuccess()) {
			keepEvent();
		}
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		keepEvent();
	}

	private void keepEvent() {
		synchronized (manager) {
			CacheForEverHelper.saveEvent(evt);
			manager.needLoadCache = true;
		}
	}
}
