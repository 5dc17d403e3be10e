/*
 * Builds the version-check request from the installed version code and the asking screen, and
 * turns each element of the answer into a field of CheckVersionResult. createResult supplies the
 * empty result, which parseElement then fills one tag at a time.
 */
package com.iflytek.upgrade;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 100, command "checkversion": is there a version newer than the installed one
 * (version = its version code)? from says which screen asks. Answer body:
 * {@code <updatetype/><version/><desc/><url/>}.
 */
public class CheckVersionRequest extends ProtocolRequest<CheckVersionResult> {
	private final int mVersionCode;
	private final int mFrom;

	public CheckVersionRequest(int versionCode, int from) {
		super(100, "checkversion");
		mVersionCode = versionCode;
		mFrom = from;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		// Both numbers go as decimal strings; version code 35 is sent as "35".
		params.addStringParam("version", String.valueOf(mVersionCode));
		params.addStringParam("from", String.valueOf(mFrom));
		return params;
	}

	@Override
	protected CheckVersionResult createResult() {
		return new CheckVersionResult();
	}

	@Override
	protected void parseElement(CheckVersionResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// nextText reads the element's text. Unknown tags are skipped, and a tag missing from the
		// answer leaves its field null.
		if ("updatetype".equals(tag)) {
			result.mUpdateType = parser.nextText();
		} else if ("version".equals(tag)) {
			result.mVersion = parser.nextText();
		} else if ("desc".equals(tag)) {
			result.mDesc = parser.nextText();
		} else if ("url".equals(tag)) {
			result.mUrl = parser.nextText();
		}
	}
}
