package com.iflytek.http.protocol.querymyringwork;

import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityRequest;

/**
 * Request 131, command "querymyringwork": the rings the user made; type "1" the finished ones.
 */
public class QueryMyRingWorkRequest extends QueryUserActivityRequest {

	public QueryMyRingWorkRequest(String userId, String type, String page) {
		super(131, "querymyringwork", userId, page);
		mParams.addStringParam("type", type);
	}
}
