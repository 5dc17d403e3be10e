package com.iflytek.http.protocol.login;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Command "login" (request 140): logs in the phone number with the code the server sent it; command
 * "bindcaller" (request 141): binds the number to the signed-in user. Both answer
 * {@code <accountinfo>..</accountinfo><ringsetable/><candiyring/>}.
 */
public class LoginRequest extends ProtocolRequest<LoginResult> {
	private final String mUserId;
	private final String mCaller;
	private final String mCode;

	/** userId null: login; else bind the caller to that user. */
	public LoginRequest(String userId, String caller, String code) {
		super(userId == null ? 140 : 141, userId == null ? "login" : "bindcaller");
		mUserId = userId;
		mCaller = caller;
		mCode = code;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("caller", mCaller);
		params.addStringParam("code", mCode);
		return params;
	}

	@Override
	protected LoginResult createResult() {
		return new LoginResult();
	}

	@Override
	protected void parseElement(LoginResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("accountinfo".equals(tag)) {
			result.mAccountInfo = AccountInfo.parse(parser, tag);
		} else if ("ringsetable".equals(tag)) {
			result.mRingtoneSetable = "1".equals(parser.nextText());
		} else if ("candiyring".equals(tag)) {
			result.mCanOpenDiyRing = "1".equals(parser.nextText());
		}
	}
}
