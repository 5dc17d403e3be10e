/*
 * Fetches a user's account by user id, passing along whether this follows a login or a binding. It
 * stores the answer's accountinfo element in the result, as AccountInfo.parse reads it from the
 * parser.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 175, command "queryuserinfo": the user's account after a login or a binding (loginorbind).
 * Answer body: {@code <accountinfo>...</accountinfo>} as AccountInfo.parse reads it.
 */
public class QueryUserInfoRequest extends ProtocolRequest<QueryUserInfoResult> {
	private final String mUserId;
	private final String mLoginOrBind;

	public QueryUserInfoRequest(String userId, String loginOrBind) {
		super(175, "queryuserinfo");
		mUserId = userId;
		mLoginOrBind = loginOrBind;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("loginorbind", mLoginOrBind);
		return params;
	}

	@Override
	protected QueryUserInfoResult createResult() {
		return new QueryUserInfoResult();
	}

	@Override
	protected void parseElement(QueryUserInfoResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("accountinfo".equals(tag)) {
			// A later accountinfo element replaces an earlier one; without one, the result's
			// account stays null.
			result.mAccountInfo = AccountInfo.parse(parser, tag);
		}
	}
}
