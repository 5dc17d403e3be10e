package com.iflytek.http.protocol.uploadevent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.ui.helper.AnalyseEventManager;

import java.util.List;

/**
 * Request 301, command "uploadevent": a batch of analytics events, as the JSON array of param
 * "events" (each: type, time and its values). The answer carries only its return code.
 */
public class UploadEventRequest extends ProtocolRequest<BaseResult> {

	private final List mEvents;

	public UploadEventRequest(List events) {
		super(301, "uploadevent");
		mEvents = events;
	}

	@Override
	public ProtocolParams getRequestParams() {
		JSONArray array = new JSONArray();
		for (Object o : mEvents) {
			AnalyseEventManager.BaseEvtData evt = (AnalyseEventManager.BaseEvtData) o;
			JSONObject json = new JSONObject(true);
			json.put("type", evt.mEvtType);
			json.put("time", evt.mTime);
			json.putAll(evt.mValues);
			array.add(json);
		}
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("events", array.toJSONString());
		return params;
	}

	@Override
	protected BaseResult createResult() {
		return new BaseResult();
	}
}
