package com.iflytek.http.protocol.querylikelist;

import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityRequest;

/**
 * Request 132, command "querylikelist": the rings the user liked (stored); type "1" rings.
 */
public class QueryLikeListRequest extends QueryUserActivityRequest {

	public QueryLikeListRequest(String userId, String type, String page) {
		super(132, "querylikelist", userId, page);
		mParams.addStringParam("type", type);
	}
}
