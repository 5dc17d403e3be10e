/*
 * Result holding the content list wks for a column; size reports zero while the list is null.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * 类描述：获取各栏目下相关内容列表Result
 */
public class QueryColumnResResult extends BasePageResult {

	private static final long serialVersionUID = 7134141740582271082L;
	
	public ArrayList wks;

	public int size() {
		return (wks != null ? wks.size() : 0);
	}
}
