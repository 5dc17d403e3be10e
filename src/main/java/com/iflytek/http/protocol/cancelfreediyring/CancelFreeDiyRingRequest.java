/*
 * Builds the request that tells the server a caller is leaving the free-DIY-ring activity, sent
 * with the caller number as its only param.
 */
package com.iflytek.http.protocol.cancelfreediyring;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Request 177, command "cancelfreediyring": the caller leaves the free-DIY-ring activity.
 */
public class CancelFreeDiyRingRequest extends ProtocolRequest<BaseResult> {
	private final String mCaller;

	public CancelFreeDiyRingRequest(String caller) {
		super(177, "cancelfreediyring");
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
		// There is no parseElement override, so the answer's body elements are skipped and only
		// returncode and desc are read.
		return new BaseResult();
	}
}
