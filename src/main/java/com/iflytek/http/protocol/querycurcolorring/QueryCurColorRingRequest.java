package com.iflytek.http.protocol.querycurcolorring;

import com.alibaba.fastjson.JSON;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 221, command "querycurcolorring": the colour ring the number plays to its callers now.
 * Answer body: {@code <ring>the ring as a JSON object (RingResItem)</ring>}, or return code
 * "200001" when the number has none.
 */
public class QueryCurColorRingRequest extends ProtocolRequest<DefColorRingResult> {
	private final String mCaller;

	public QueryCurColorRingRequest(String caller) {
		super(221, "querycurcolorring");
		mCaller = caller;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		return params;
	}

	@Override
	protected DefColorRingResult createResult() {
		return new DefColorRingResult();
	}

	@Override
	protected void parseElement(DefColorRingResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("ring".equals(tag)) {
			result.mDefColorRingItem = new QueryRingResListResult.RingResItem(JSON.parseObject(parser.nextText()));
		}
	}
}
