package com.iflytek.http.protocol.queryapppromotion;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Request 179, command "queryapppromotion": the promoted apps, each a JSON object as AppPromotion reads
 * it, in {@code <lprom>} (list) or {@code <gprom>} (grid) elements.
 */
public class QueryAppPromotionRequest extends ProtocolRequest<QueryAppPromotionResult> {

	public QueryAppPromotionRequest() {
		super(179, "queryapppromotion");
	}

	@Override
	protected QueryAppPromotionResult createResult() {
		return new QueryAppPromotionResult();
	}

	@Override
	protected void parseElement(QueryAppPromotionResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("lprom".equals(tag)) {
			result.addListProms(promotion(parser.nextText()));
		} else if ("gprom".equals(tag)) {
			result.addGridProms(promotion(parser.nextText()));
		}
	}

	private static ArrayList promotion(String json) {
		return new ArrayList(Collections.singletonList(new AppPromotion(JSONObject.parseObject(json))));
	}
}
