package com.iflytek.http.protocol;

/**
 * A result that is one page of a longer list: the page id the server gives for the list, the
 * index of this page and the total count.
 */
public class BasePageResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String mPageId;
	private int mPageIndex;
	private int mTotal;

	public String getPageId() {
		return mPageId;
	}

	public void setPageId(String pageId) {
		mPageId = pageId;
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int pageIndex) {
		mPageIndex = pageIndex;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		mTotal = total;
	}

	/**
	 * Takes over the paging state of the next page; subclasses append its items.
	 */
	public void merge(BasePageResult other) {
		if (other == null) {
			return;
		}
		mPageId = other.mPageId;
		mPageIndex = other.mPageIndex;
		mTotal = other.mTotal;
	}
}
