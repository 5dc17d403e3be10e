/*
 * Asks the server for its recommended apps. Each app element of the answer becomes an AppItem
 * added to the result, in the order of the answer.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 178, command "queryapplist": the recommended apps. Answer body:
 * {@code <app><id/><name/><icon/><desc/><linkurl/></app>...}.
 */
public class QueryAppListRequest extends ProtocolRequest<QueryAppListResult> {

	public QueryAppListRequest() {
		super(178, "queryapplist");
	}

	@Override
	protected QueryAppListResult createResult() {
		return new QueryAppListResult();
	}

	@Override
	protected void parseElement(QueryAppListResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// parseResult calls this for every start tag outside base, such as response and body. Only
		// app is handled; the others return here.
		if (!"app".equals(tag)) {
			return;
		}
		AppItem item = new AppItem();
		// The loop runs until the app's own end tag. nextText leaves the parser on each child's
		// end tag, so an end tag such as id does not stop the loop.
		while (parser.next() != XmlPullParser.END_TAG || !"app".equals(parser.getName())) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// nextText reads text-only elements. Unknown children such as extra are read and
				// dropped.
				String text = parser.nextText();
				if ("id".equals(name)) {
					item.mAppId = text;
				} else if ("name".equals(name)) {
					item.mAppName = text;
				} else if ("icon".equals(name)) {
					item.mAppIcon = text;
				} else if ("desc".equals(name)) {
					item.mAppDesc = text;
				} else if ("linkurl".equals(name)) {
					item.mLinkUrl = text;
				}
			}
		}
		// The item is added even when some fields are missing.
		result.addAppItem(item);
	}
}
