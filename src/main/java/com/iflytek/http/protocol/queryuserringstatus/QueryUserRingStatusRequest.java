package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 174, command "queryuserringstatus": whether the caller has the colour-ring and the DIY-ring
 * business. Answer body: {@code <ringstatus/><diystatus/>} ("1" yes, "0" no).
 */
public class QueryUserRingStatusRequest extends ProtocolRequest<QueryUserRingStatusResult> {
	private final String mCaller;

	public QueryUserRingStatusRequest(String caller) {
		super(174, "queryuserringstatus");
		mCaller = caller;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		return params;
	}

	@Override
	protected QueryUserRingStatusResult createResult() {
		return new QueryUserRingStatusResult();
	}

	@Override
	protected void parseElement(QueryUserRingStatusResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("ringstatus".equals(tag)) {
			result.setRingStatus(parser.nextText());
		} else if ("diystatus".equals(tag)) {
			result.setDiyStatus(parser.nextText());
		}
	}
}
