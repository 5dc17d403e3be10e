package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 208, command "querysearchmatchword": the suggestions for a typed word. Answer body:
 * {@code <tips><tip>{"keyword":..,"singer":..,"song":..}</tip>...</tips>}; each tip becomes a SearchKey
 * in mTipWordsList and its display name the line at the same place of mKeyWordList.
 */
public class QuerySearchMatchWordRequest extends ProtocolRequest<QuerySearchMatchWordResult> {
	private final String mKeyWord;

	public QuerySearchMatchWordRequest(String keyWord) {
		super(208, "querysearchmatchword");
		mKeyWord = keyWord;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("keyword", mKeyWord);
		return params;
	}

	@Override
	protected QuerySearchMatchWordResult createResult() {
		QuerySearchMatchWordResult result = new QuerySearchMatchWordResult();
		result.mKeyWord = mKeyWord;
		return result;
	}

	@Override
	protected void parseElement(QuerySearchMatchWordResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("tip".equals(tag)) {
			SearchKey key = new SearchKey(mKeyWord, JSONObject.parseObject(parser.nextText()));
			result.mTipWordsList.add(key);
			result.mKeyWordList.add(key.mFmtedName);
		}
	}
}
