/*
 * Keeps an ordered list of categories, with its XML text, as a cacheable result. Items come from
 * CategoryItem.parse or are added one by one, and can be removed by position or by id. isTheSame
 * compares this list with an older result by category id, position by position. It can allow for
 * one fixed category that the old result holds and this one does not.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryCategoryResult extends HasCacheResult implements Serializable {

	private static final long serialVersionUID = 6159741688247796733L;

	/**
	 * Created empty in the constructor; the methods below assume it is never null.
	 */
	private List mCategoryList;

	private String mXml;

	public QueryCategoryResult() {
		mCategoryList = new ArrayList();
	}

	public void addCategoryList(List categoryList) {
		mCategoryList.addAll(categoryList);
	}

	public void addItem(CategoryItem item) {
		mCategoryList.add(item);
	}

	/**
	 * Returns a new list over the same item objects, so reordering the copy does not touch this
	 * result, but editing an item does.
	 */
	public List getCategoryCopyList() {
		return new ArrayList(mCategoryList);
	}

	public List getCategoryList() {
		return mCategoryList;
	}

	public int getCategorySize() {
		return mCategoryList.size();
	}

	public CategoryItem getItem(int location) {
		if (location < 0 || location >= mCategoryList.size()) {
			return null;
		}
		return (CategoryItem) mCategoryList.get(location);
	}

	public boolean isEmpty() {
		return mCategoryList.isEmpty();
	}

	/**
	 * Example: this holds ids A,C,D, items has id B, and old holds A,B,C,D. The sizes 3+1 and 4
	 * match, B is found at index 1 and taken out, A,C,D match position by position, and B goes
	 * back at index 1.
	 */
	public boolean isTheSame(CategoryItem items,
			QueryCategoryResult oldQueryCategoryResult) {
		if (null == oldQueryCategoryResult)
			return false;

		List oldList;
		// 是否有固定位
		boolean bExistFixedItem = items != null;

		CategoryItem mark_item = null;
		int mark = -1;

		// the old result also holds the fixed item; it is taken out for the
		// comparison and put back at its position afterwards
		if (bExistFixedItem) {
			int cacheSize = getCategorySize() + 1;
			int oldSize = oldQueryCategoryResult.getCategorySize();
			if (cacheSize != oldSize)
				return false;
			oldList = oldQueryCategoryResult.getCategoryList();
			for (int i = 0; i < cacheSize; i++) {
				if (items.isTheSame((CategoryItem) oldList.get(i))) {
					mark_item = (CategoryItem) oldList.get(i);
					mark = i;
					// The old result's own list is changed while comparing, so every return after
					// this point must put the item back.
					oldList.remove(i);
					break;
				}
			}
			if (mark < 0)
				return false;
		} else {
			int cacheSize = getCategorySize();
			int oldSize = oldQueryCategoryResult.getCategorySize();
			if (cacheSize != oldSize)
				return false;
			oldList = oldQueryCategoryResult.getCategoryList();
		}

		for (int i = 0; i < oldList.size(); i++) {
			if (!((CategoryItem) mCategoryList.get(i))
					.isTheSame((CategoryItem) oldList.get(i))) {
				if (bExistFixedItem)
					oldList.add(mark, mark_item);
				return false;
			}
		}

		if (bExistFixedItem)
			oldList.add(mark, mark_item);
		return true;
	}

	/**
	 * Any exception from remove, such as an out-of-range position, turns into a null result.
	 */
	public CategoryItem removeItem(int location) {
		try {
			return (CategoryItem) mCategoryList.remove(location);
		} catch (Exception ex) {
			return null;
		}
	}

	public CategoryItem removeItem(String catgoryId) {
		if (StringUtils.isEmpty(catgoryId))
			return null;

		int size = mCategoryList.size();

		// Only the first item whose id matches is removed.
		for (int i = 0; i < size; i++) {
			if (catgoryId.equals(((CategoryItem) mCategoryList.get(i)).mId)) {
				return (CategoryItem) mCategoryList.remove(i);
			}
		}

		return null;
	}

	public void setCategoryList(List categoryList) {
		// The list is kept as given, not copied, so the caller's later changes show up here.
		mCategoryList = categoryList;
	}

	public void setXml(String xml) {
		mXml = xml;
	}

	/**
	 * Returns whatever setXml stored last, or null if it was never called.
	 */
	public String toXml() {
		return mXml;
	}

	/**
	 * category item
	 */
	public static class CategoryItem implements Serializable {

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

		public CategoryItem() {

		}

		public CategoryItem(CategoryItem item) {
			mId = item.mId;
			mTitle = item.mTitle;
			mPicUrl = item.mPicUrl;
			mType = item.mType;
			mDesc = item.mDesc;
		}

		public static final CategoryItem parse(final XmlPullParser xpp,
				final String topTag) throws IOException, XmlPullParserException {
			CategoryItem item = new CategoryItem();
			final int eventType = xpp.getEventType();
			String tag;
			// Reads id, title, picurl, type and desc from the current event up to the end tag
			// named topTag. Other tags are skipped, and a missing tag leaves its field null.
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

		public boolean isSupportItem() {
			return "0".equals(mType);
		}

		/**
		 * Items are the same only when their ids match; an item with a null id matches nothing.
		 */
		public boolean isTheSame(CategoryItem oldItem) {
			if (mId == null)
				return false;
			return mId.equals(oldItem.getId());
		}
	}
}
