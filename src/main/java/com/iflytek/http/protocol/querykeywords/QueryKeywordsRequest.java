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
	private String mPageType;

	public QueryKeywordsRequest() {
		super(159, "querykeywords");
	}

	public void setCount(String count) {
		mCount = count;
	}

	/** The page that shows the words ("1000": the search page). */
	public void setPageType(String pageType) {
		mPageType = pageType;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("count", mCount);
		params.addStringParam("pagetype", mPageType);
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
