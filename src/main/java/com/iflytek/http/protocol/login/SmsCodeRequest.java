package com.iflytek.http.protocol.login;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Request 142, command "getsmscode": the server sends a login code to the phone number by SMS.
 */
public class SmsCodeRequest extends ProtocolRequest<BaseResult> {
	private final String mCaller;

	public SmsCodeRequest(String caller) {
		super(142, "getsmscode");
		mCaller = caller;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		return params;
	}

	@Override
	protected BaseResult createResult() {
		return new BaseResult();
	}
}
