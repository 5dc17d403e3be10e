package com.iflytek.http.protocol.querydownloadworklist;

import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityRequest;

/**
 * Request 147, command "querydownloadworklist": the rings the user downloaded.
 */
public class QueryDownloadWorkListRequest extends QueryUserActivityRequest {

	public QueryDownloadWorkListRequest(String userId, String page) {
		super(147, "querydownloadworklist", userId, page);
	}
}
