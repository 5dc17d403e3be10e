package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryCategoryResult extends HasCacheResult implements Serializable {

	private static final long serialVersionUID = 6159741688247796733L;

	private List mCategoryList;

	private String mXml;

	public QueryCategoryResult() {
		mCategoryList = new ArrayList();
	}

	/**
	 * categoryList must not be null.
	 */
	public void addCategoryList(List categoryList) {
		mCategoryList.addAll(categoryList);
	}

	public void addItem(QueryCategoryResult$CategoryItem item) {
		mCategoryList.add(item);
	}

	/**
	 * Shallow copy: the list is new, but the items are shared with this result.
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

	public QueryCategoryResult$CategoryItem getItem(int location) {
		if (location < 0 || location >= mCategoryList.size()) {
			return null;
		}
		return (QueryCategoryResult$CategoryItem) mCategoryList.get(location);
	}

	public boolean isEmpty() {
		return mCategoryList.isEmpty();
	}

	/**
	 * Compares ids position by position, so the same items in a different order are not the same.
	 * A non-null items is a fixed entry held only by the old result, so the old result must have
	 * exactly one more entry. For example, with 4 here and 5 old and the fixed entry at index 2,
	 * index 2 is removed, the 4 pairs are compared, and the entry is put back at 2. This happens
	 * on both return paths.
	 */
	public boolean isTheSame(QueryCategoryResult$CategoryItem items,
			QueryCategoryResult oldQueryCategoryResult) {
		if (null == oldQueryCategoryResult)
			return false;

		List oldList;
		// 是否有固定位
		boolean bExistFixedItem = items != null;

		QueryCategoryResult$CategoryItem mark_item = null;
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
				if (items.isTheSame((QueryCategoryResult$CategoryItem) oldList.get(i))) {
					mark_item = (QueryCategoryResult$CategoryItem) oldList.get(i);
					mark = i;
					// Breaking right after the removal keeps the loop from reading past the
					// shortened list.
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
			if (!((QueryCategoryResult$CategoryItem) mCategoryList.get(i))
					.isTheSame((QueryCategoryResult$CategoryItem) oldList.get(i))) {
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
	 * An out-of-range location gives null instead of an exception.
	 */
	public QueryCategoryResult$CategoryItem removeItem(int location) {
		try {
			return (QueryCategoryResult$CategoryItem) mCategoryList.remove(location);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Removes only the first item with this id. A null or empty id gives null.
	 */
	public QueryCategoryResult$CategoryItem removeItem(String catgoryId) {
		if (StringUtils.isEmpty(catgoryId))
			return null;

		int size = mCategoryList.size();

		for (int i = 0; i < size; i++) {
			if (catgoryId.equals(((QueryCategoryResult$CategoryItem) mCategoryList.get(i)).mId)) {
				return (QueryCategoryResult$CategoryItem) mCategoryList.remove(i);
			}
		}

		return null;
	}

	/**
	 * The caller's list is kept as is, without a copy.
	 */
	public void setCategoryList(List categoryList) {
		mCategoryList = categoryList;
	}

	public void setXml(String xml) {
		mXml = xml;
	}

	/**
	 * Returns only what setXml stored; this is null if it was never called.
	 */
	public String toXml() {
		return mXml;
	}
}
