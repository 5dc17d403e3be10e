package com.iflytek.ui.helper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;

/**
 * Hears how the batch in flight ended. Either way the batch is over (sendingEvents is null
 * again, so the next flush sends); a batch the server did not take goes to the disk cache, to
 * be sent first by a later flush.
 */
class EventCallback implements HttpRequestListener {

	private final AnalyseEventManager manager;

	EventCallback(AnalyseEventManager manager) {
		this.manager = manager;
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		if (result != null && result.requestSuccess()) {
			synchronized (manager) {
				manager.sendingEvents = null;
			}
		} else {
			keepBatch();
		}
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		keepBatch();
	}

	private void keepBatch() {
		synchronized (manager) {
			CacheForEverHelper.saveEventList(manager.sendingEvents);
			manager.needLoadCache = true;
			manager.sendingEvents = null;
		}
	}
}
