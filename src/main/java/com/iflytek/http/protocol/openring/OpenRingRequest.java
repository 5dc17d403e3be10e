package com.iflytek.http.protocol.openring;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 104, command "openring": opens (orders) the caller's business, type 1 colour ring, 2 DIY
 * ring, 3 both. It is billed: the answer is a refusal until the user has paid. Answer body on
 * success: {@code <ringtonestatus/>}.
 */
public class OpenRingRequest extends ProtocolRequest<OpenRingResult> {
	private final ProtocolParams mParams = new ProtocolParams();

	public OpenRingRequest(String caller, String workId, int openType, String taskType, String source) {
		super(104, "openring");
		mParams.addStringParam("caller", caller);
		mParams.addStringParam("workid", workId);
		mParams.addIntParam("opentype", openType);
		mParams.addStringParam("tasktype", taskType);
		mParams.addStringParam("source", source);
	}

	@Override
	public ProtocolParams getRequestParams() {
		return mParams;
	}

	@Override
	protected OpenRingResult createResult() {
		return new OpenRingResult();
	}

	@Override
	protected void parseElement(OpenRingResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("ringtonestatus".equals(tag)) {
			result.mUserBussnessInfo = new UserBussnessInfo();
			result.mUserBussnessInfo.mRingtoneStatus = parser.nextText();
		}
	}
}
