package com.iflytek.http.protocol.updatepushaccount;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Request 172, command "updatepushaccount": ties the device's push ids (the base's puid and pcnid)
 * to the user, so that the server's pushes for the user reach this device.
 */
public class UpdatePushAccountRequest extends ProtocolRequest<BaseResult> {
	private final String mUserId;

	public UpdatePushAccountRequest(String userId) {
		super(172, "updatepushaccount");
		mUserId = userId;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		return params;
	}

	@Override
	protected BaseResult createResult() {
		return new BaseResult();
	}
}
