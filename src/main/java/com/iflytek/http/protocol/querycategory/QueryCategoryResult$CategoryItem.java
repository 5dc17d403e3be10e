package com.iflytek.http.protocol.querycategory;

import com.iflytek.xml.XmlUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * category item
 */
public class QueryCategoryResult$CategoryItem implements Serializable {

	private static final long serialVersionUID = -9105707509652033015L;

	/**
	 * category id
	 */
	public String mId;
	/**
	 * title
	 */
	public String mTitle;
	/**
	 * pic url
	 */
	public String mPicUrl;
	/**
	 * category type 0: 支持 1：暂不支持
	 */
	public String mType;
	/**
	 * description
	 */
	public String mDesc;

	public QueryCategoryResult$CategoryItem() {

	}

	/**
	 * Copies the field references. item must not be null.
	 */
	public QueryCategoryResult$CategoryItem(QueryCategoryResult$CategoryItem item) {
		mId = item.mId;
		mTitle = item.mTitle;
		mPicUrl = item.mPicUrl;
		mType = item.mType;
		mDesc = item.mDesc;
	}

	/**
	 * Reads until the end tag topTag, matched ignoring case, or the end of the document. The for
	 * loop's update advances the parser even on continue. A missing tag leaves its field null; a
	 * repeated tag keeps the last value.
	 */
	public static final QueryCategoryResult$CategoryItem parse(final XmlPullParser xpp,
			final String topTag) throws IOException, XmlPullParserException {
		QueryCategoryResult$CategoryItem item = new QueryCategoryResult$CategoryItem();
		final int eventType = xpp.getEventType();
		String tag;
		for (int type = eventType; type != XmlPullParser.END_DOCUMENT; type = xpp
				.next()) {

			tag = xpp.getName();
			if (null == tag) {
				continue;
			}

			if (XmlPullParser.START_TAG == type) {
				if ("id".equalsIgnoreCase(tag)) {
					item.mId = XmlUtils.readText(xpp, tag);
				} else if ("title".equalsIgnoreCase(tag)) {
					item.mTitle = XmlUtils.readText(xpp, tag);
				} else if ("picurl".equalsIgnoreCase(tag)) {
					item.mPicUrl = XmlUtils.readText(xpp, tag);
				} else if ("type".equalsIgnoreCase(tag)) {
					item.mType = XmlUtils.readText(xpp, tag);
				} else if ("desc".equalsIgnoreCase(tag)) {
					item.mDesc = XmlUtils.readText(xpp, tag);
				}
			} else if (XmlPullParser.END_TAG == type
					&& topTag.equalsIgnoreCase(tag)) {
				break;
			}
		}

		return item;
	}

	public String getDesc() {
		return mDesc;
	}

	public String getId() {
		return mId;
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	/**
	 * Only a type of exactly "0" is supported; null or any other value is not.
	 */
	public boolean isSupportItem() {
		return "0".equals(mType);
	}

	/**
	 * Items match by id alone. A null id never matches, not even another null id. oldItem must not
	 * be null.
	 */
	public boolean isTheSame(QueryCategoryResult$CategoryItem oldItem) {
		if (mId == null)
			return false;
		return mId.equals(oldItem.getId());
	}
}
