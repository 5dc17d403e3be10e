package com.iflytek.http.protocol.queryringandcmt;

import com.alibaba.fastjson.JSON;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 135, command "queryringandcmt": a ring and its comments by work id. Answer body:
 * {@code <ring>the ring as a JSON object (RingResItem)</ring>}, {@code <author>} (JSON, AuthorItem)
 * when the work has one, and one {@code <comment>} text per comment, oldest first.
 */
public class QueryRingAndCmtRequest extends ProtocolRequest<QueryRingAndCmtResult> {
	private final String mWorkId;

	public QueryRingAndCmtRequest(String workId) {
		super(135, "queryringandcmt");
		mWorkId = workId;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("workid", mWorkId);
		return params;
	}

	@Override
	protected QueryRingAndCmtResult createResult() {
		return new QueryRingAndCmtResult();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void parseElement(QueryRingAndCmtResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("ring".equals(tag)) {
			result.mRingResItem = new RingResItem(JSON.parseObject(parser.nextText()));
		} else if ("author".equals(tag)) {
			result.mAuthor = new AuthorItem(JSON.parseObject(parser.nextText()));
		} else if ("comment".equals(tag)) {
			result.mCommentList.add(parser.nextText());
		}
	}
}
