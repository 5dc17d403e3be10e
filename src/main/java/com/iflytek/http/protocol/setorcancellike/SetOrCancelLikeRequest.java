package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Request 133, command "setorcancellike": the user likes a ring (like) or takes the like back; source
 * tells the page it was done on. The answer carries no body.
 */
public class SetOrCancelLikeRequest extends ProtocolRequest<BaseResult> {
	private final String mUserId;
	private final String mRingId;
	private final String mSource;
	private final boolean mLike;

	public SetOrCancelLikeRequest(String userId, String ringId, String source, boolean like) {
		super(133, "setorcancellike");
		mUserId = userId;
		mRingId = ringId;
		mSource = source;
		mLike = like;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("workid", mRingId);
		params.addStringParam("source", mSource);
		params.addStringParam("like", mLike ? "1" : "0");
		return params;
	}

	@Override
	protected BaseResult createResult() {
		return new BaseResult();
	}
}
