/*
 * Asks the server for the ring categories. Each category element goes to
 * QueryCategoryResult.CategoryItem.parse, and the items are added to the result in the order of
 * the answer.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 180, command "querycategory": the ring categories. Answer body:
 * {@code <category><id/><title/><picurl/><type/><desc/></category>...}.
 */
public class QueryCategoryRequest extends ProtocolRequest<QueryCategoryResult> {

	public QueryCategoryRequest() {
		super(180, "querycategory");
	}

	@Override
	protected QueryCategoryResult createResult() {
		return new QueryCategoryResult();
	}

	@Override
	protected void parseElement(QueryCategoryResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// Other tags reach here from parseResult, such as response and body, and are ignored.
		if ("category".equals(tag)) {
			result.addItem(QueryCategoryResult.CategoryItem.parse(parser, tag));
		}
	}
}
