/*
 * Requests one page of a category's rings, sending the category id, the page index and the fixed
 * page size. It fills the result with the page index, the total and one RingResItem per ring
 * element, parsed from the element's JSON text.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSON;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 181, command "queryringreslist": one page of a category's rings. Answer body:
 * {@code <pageindex/><total/><ring>the ring as a JSON object (RingResItem)</ring>...}.
 */
public class QueryRingResListRequest extends ProtocolRequest<QueryRingResListResult> {
	/**
	 * Sent as pagesize with every request, so each request asks for 10 rings.
	 */
	public static final int PAGE_SIZE = 10;

	private final String mCategoryId;
	private final int mPageIndex;

	public QueryRingResListRequest(String categoryId, int pageIndex) {
		super(181, "queryringreslist");
		mCategoryId = categoryId;
		mPageIndex = pageIndex;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("categoryid", mCategoryId);
		params.addIntParam("pageindex", mPageIndex);
		params.addIntParam("pagesize", PAGE_SIZE);
		return params;
	}

	@Override
	protected QueryRingResListResult createResult() {
		QueryRingResListResult result = new QueryRingResListResult();
		// The result's page id is the category id, not the page number.
		result.setPageId(mCategoryId);
		return result;
	}

	@Override
	protected void parseElement(QueryRingResListResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("pageindex".equals(tag)) {
			// A non-numeric pageindex or total throws NumberFormatException out of the parse.
			result.setPageIndex(Integer.parseInt(parser.nextText()));
		} else if ("total".equals(tag)) {
			result.setTotal(Integer.parseInt(parser.nextText()));
		} else if ("ring".equals(tag)) {
			result.mRingList.add(new QueryRingResListResult.RingResItem(JSON.parseObject(parser.nextText())));
		}
	}
}
