package com.iflytek.http.protocol.queryuserringstatusv5;

/**
 * The status query as the Mine tab names it.
 */
public class QueryUserRingStatusRequestV5 extends QueryUserRingStatusProtocol {

	public QueryUserRingStatusRequestV5(String caller, String type) {
		super(caller, type);
	}

	public int getRequestTypeId() {
		return getRequestId();
	}
}
