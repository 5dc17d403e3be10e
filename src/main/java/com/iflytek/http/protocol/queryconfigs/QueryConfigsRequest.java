/*
 * Asks the server for its client configs. Each config element of the answer becomes a JSON object
 * of its child tags' texts, which is handed to the result one entry at a time.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 176, command "queryconfigs": the server's configs for the client. Answer body:
 * {@code <config><key/><val/></config>...}, each entry handed to QueryConfigsResult.parser.
 */
public class QueryConfigsRequest extends ProtocolRequest<QueryConfigsResult> {

	public QueryConfigsRequest() {
		super(176, "queryconfigs");
	}

	@Override
	protected QueryConfigsResult createResult() {
		return new QueryConfigsResult();
	}

	@Override
	protected void parseElement(QueryConfigsResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if (!"config".equals(tag)) {
			return;
		}
		JSONObject entry = new JSONObject();
		// Reads events until the closing config tag. Each child start tag stores its text under
		// its tag name, so <key>a</key><val>b</val> gives {key:a, val:b}, and a repeated child
		// keeps the last value.
		while (parser.next() != XmlPullParser.END_TAG || !"config".equals(parser.getName())) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				entry.put(name, parser.nextText());
			}
		}
		result.parser(entry);
	}
}
