/*
 * Builds the business-status query from a caller and a type, and reads the answer's two status
 * texts into a new QueryUserRingStatusResultV5. getRequestParams sends both fields as string
 * params, createResult supplies an empty result, and parseElement fills it from the answer's tags.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 234, command "queryuserringstatusv5": the caller's business status; type "1" colour ring,
 * "2" DIY ring, "3" both. Answer body: {@code <diyringstatus/><cringstatus/>}.
 */
public class QueryUserRingStatusProtocol extends ProtocolRequest<QueryUserRingStatusResultV5> {
	private final String mCaller;
	private final String mType;

	public QueryUserRingStatusProtocol(String caller, String type) {
		super(234, "queryuserringstatusv5");
		mCaller = caller;
		mType = type;
	}

	/**
	 * Gives the same value as getRequestId, so a wait can be keyed to this request.
	 */
	public int getWaitMessageId() {
		return getRequestId();
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("type", mType);
		return params;
	}

	@Override
	protected QueryUserRingStatusResultV5 createResult() {
		return new QueryUserRingStatusResultV5();
	}

	@Override
	protected void parseElement(QueryUserRingStatusResultV5 result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// Other tags are ignored here, so a status tag missing from the answer leaves its field
		// null.
		if ("diyringstatus".equals(tag)) {
			result.mDiyRingStatus = parser.nextText();
		} else if ("cringstatus".equals(tag)) {
			result.mCRingStatus = parser.nextText();
		}
	}
}
