/*
 * Builds one page of a ring search. Seven fields are fixed at construction and three filter and
 * paging fields are set afterwards. All ten go out as string params, with booleans as "1" or "0".
 * createResult seeds the result with the keyword, singer and song asked for, so isKeyWord can
 * later match the result to a query. parseElement then fills the ring list and the paging data
 * from the answer. setColorringOnly, setPageId and setPageIndex take effect only if called before
 * getRequestParams.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Request 160, command "searchringandsuit": one page (pageindex, from 0) of the rings found for a
 * keyword, or for a singer and song. Answer body: {@code <searchtype/><sid/><pageid/><pageindex/>
 * <total/><rings><ring>{ring json}</ring>...</rings>}; past the last page the return code is "1201".
 */
public class SearchRingAndSuitRequest extends ProtocolRequest<SearchRingAndSuitResult> {
	private final String mKeyWord;
	private final String mSinger;
	private final String mSong;
	private final String mSearchType;
	private final String mSid;
	private final boolean mIsHotKey;
	private final String mWordFrom;
	/**
	 * Defaults to false, which is sent as "0" unless setColorringOnly(true) is called.
	 */
	private boolean mColorringOnly;
	/**
	 * Null until setPageId is called, while mPageIndex defaults to 0, the first page.
	 */
	private String mPageId;
	private int mPageIndex;

	public SearchRingAndSuitRequest(String keyWord, String singer, String song, String searchType,
			String sid, boolean isHotKey, String wordFrom) {
		super(160, "searchringandsuit");
		mKeyWord = keyWord;
		mSinger = singer;
		mSong = song;
		mSearchType = searchType;
		mSid = sid;
		mIsHotKey = isHotKey;
		mWordFrom = wordFrom;
	}

	/** Only the rings that can be a colour ring. */
	public void setColorringOnly(boolean colorringOnly) {
		mColorringOnly = colorringOnly;
	}

	public void setPageId(String pageId) {
		mPageId = pageId;
	}

	public void setPageIndex(int pageIndex) {
		mPageIndex = pageIndex;
	}

	@Override
	public ProtocolParams getRequestParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("keyword", mKeyWord);
		params.addStringParam("singer", mSinger);
		params.addStringParam("song", mSong);
		params.addStringParam("searchtype", mSearchType);
		params.addStringParam("sid", mSid);
		// Booleans go as text, for example isHotKey true gives ishot=1.
		params.addStringParam("ishot", mIsHotKey ? "1" : "0");
		params.addStringParam("wordfrom", mWordFrom);
		params.addStringParam("colorringonly", mColorringOnly ? "1" : "0");
		params.addStringParam("pageid", mPageId);
		// Index 2 is sent as the text "2".
		params.addStringParam("pageindex", String.valueOf(mPageIndex));
		return params;
	}

	@Override
	protected SearchRingAndSuitResult createResult() {
		SearchRingAndSuitResult result = new SearchRingAndSuitResult();
		result.mKeyWord = mKeyWord;
		result.mSinger = mSinger;
		result.mSong = mSong;
		return result;
	}

	@Override
	protected void parseElement(SearchRingAndSuitResult result, String tag, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if ("ring".equals(tag)) {
			// Each ring element's text is parsed as one JSON object and appended, so the list
			// keeps the answer's order.
			result.mRingList.add(new RingResItem(JSONObject.parseObject(parser.nextText())));
		} else if ("searchtype".equals(tag)) {
			result.mSearchType = parser.nextText();
		} else if ("sid".equals(tag)) {
			result.mSearchSid = parser.nextText();
		} else if ("pageid".equals(tag)) {
			result.setPageId(parser.nextText());
		} else if ("pageindex".equals(tag)) {
			// trim tolerates whitespace around the number, and non-numeric text throws
			// NumberFormatException out of parseElement.
			result.setPageIndex(Integer.parseInt(parser.nextText().trim()));
		} else if ("total".equals(tag)) {
			result.setTotal(Integer.parseInt(parser.nextText().trim()));
			// mRingCount mirrors the total, for example total 57 gives mRingCount 57 even when
			// this page holds 20 rings.
			result.mRingCount = result.getTotal();
		}
	}
}
