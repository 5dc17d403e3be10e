/*
 * Sends a nickname change for one user. Call both setters before sending, because getRequestParams
 * reads the fields only when the body is built.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Request 117, command "modifyuserinfo": sets the nickname of the user. The answer carries only
 * its return code.
 */
public class ModifyUserInfoRequest extends ProtocolRequest<BaseResult> {

	private String mUserId;
	private String mNickName;

	/**
	 * Both fields start null until the setters run. The id stays 117 unless setRequestId changes
	 * it.
	 */
	public ModifyUserInfoRequest() {
		super(117, "modifyuserinfo");
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("nickname", mNickName);
		return params;
	}

	@Override
	protected BaseResult createResult() {
		// A plain BaseResult is enough, since the answer carries only its base block.
		return new BaseResult();
	}
}
