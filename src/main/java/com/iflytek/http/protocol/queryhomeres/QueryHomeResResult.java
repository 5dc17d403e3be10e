/*
 * Holds one page of home-tab rings; size() counts them and gives 0 while the list is still null.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.BasePageResult;

import java.util.List;

/**
 * The rings of the home tab.
 */
public class QueryHomeResResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public List mKuRingResList;

	public int size() {
		return mKuRingResList == null ? 0 : mKuRingResList.size();
	}
}
