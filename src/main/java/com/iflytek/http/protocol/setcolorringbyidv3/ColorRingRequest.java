/*
 * Shared base of the colour-ring setting requests. Subclasses fill mParams in their constructors
 * and setters, and getRequestParams returns that same object, so params added after construction
 * still go out. The answer's three tags are read into a ShareResult.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.utility.IntParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The common part of the two set-colour-ring requests: the answer is a ShareResult
 * ({@code <effecttimetips/><effecttime/>}, or {@code <opentype/>} when refused).
 */
public abstract class ColorRingRequest extends ProtocolRequest<ShareResult> {
	/**
	 * Filled by subclass constructors and setters, and each added param stays for the life of the
	 * request.
	 */
	protected final ProtocolParams mParams = new ProtocolParams();

	protected ColorRingRequest(int requestId, String cmd) {
		super(requestId, cmd);
	}

	@Override
	public ProtocolParams getRequestParams() {
		return mParams;
	}

	@Override
	protected ShareResult createResult() {
		return new ShareResult();
	}

	@Override
	protected void parseElement(ShareResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("effecttimetips".equals(tag)) {
			result.mEffecttimetips = parser.nextText();
		} else if ("effecttime".equals(tag)) {
			result.mEffecttime = parser.nextText();
		} else if ("opentype".equals(tag)) {
			// When the tag is absent, mOpenType stays at the int default 0.
			result.mOpenType = IntParser.parseInt(parser.nextText(), 0);
		}
	}
}
