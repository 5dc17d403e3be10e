package com.iflytek.http.protocol.querykeywords;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 159, command "querykeywords": the server's hot search keywords, at most count of them.
 * Answer body: {@code <words><word>..</word>...</words>}.
 */
public class QueryKeywordsRequest extends ProtocolRequest<QueryKeywordsResult> {
	private String mCount;

	public QueryKeywordsRequest() {
		super(159, "querykeywords");
	}

	public void setCount(String count) {
		mCount = count;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("count", mCount);
		return params;
	}

	@Override
	protected QueryKeywordsResult createResult() {
		return new QueryKeywordsResult();
	}

	@Override
	protected void parseElement(QueryKeywordsResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("word".equals(tag)) {
			result.addWord(parser.nextText());
		}
	}
}
