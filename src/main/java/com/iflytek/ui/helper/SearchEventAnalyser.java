package com.iflytek.ui.helper;

import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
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

	/**
	 * An operation (code) on a ring of a search result: the search's keyword and type, where the
	 * keyword came from, whether it is a hot word, the ring and its place in the result.
	 */
	public void analyseSearchEvent(SearchRingAndSuitResult result, String wordFrom, String isHot,
			RingResItem item, String position, String code) {
		BaseEvtData evt = new BaseEvtData("search");
		evt.put("keyword", result == null ? null : result.mKeyWord)
				.put("searchtype", result == null ? null : result.mSearchType).put("wordfrom", wordFrom)
				.put("ishot", isHot).put("ringid", item == null ? null : item.getId()).put("pos", position)
				.put("code", code);
		dispatchEvent(evt);
	}

	public void analyse(SearchRingAndSuitResult result, String wordFrom, String isHot, RingResItem item,
			String position, String code) {
		analyseSearchEvent(result, wordFrom, isHot, item, position, code);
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
}
