package com.iflytek.http.protocol.addcomment;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Request 134, command "addcomment": the user's comment on a work (or on a feed entry, dymId).
 */
public class AddCommentProtocol extends ProtocolRequest<BaseResult> {
	private final String mUserId;
	private final String mDymId;
	private final String mWorkId;
	private final String mDymType;
	private final String mComment;

	public AddCommentProtocol(String userId, String dymId, String workId, String dymType, String comment) {
		super(134, "addcomment");
		mUserId = userId;
		mDymId = dymId;
		mWorkId = workId;
		mDymType = dymType;
		mComment = comment;
	}

	/** The key the request is tagged with on the queue. */
	public String getRequestTag() {
		return "addcomment_" + mWorkId;
	}

	public int getWaitMessageId() {
		return getRequestId();
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("dymid", mDymId);
		params.addStringParam("workid", mWorkId);
		params.addStringParam("dymtype", mDymType);
		params.addStringCDATAParam("comment", mComment);
		return params;
	}

	@Override
	protected BaseResult createResult() {
		return new BaseResult();
	}
}
