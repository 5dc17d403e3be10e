/*
 * Collects non-blank keyword strings for a paged query result and exposes them through the live
 * list plus size and emptiness checks.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

public class QueryKeywordsResult extends BasePageResult {
	
	private static final long serialVersionUID = 1L;
	private List mWordList = new ArrayList();
	
	public void addWord(String word) {
		// Whitespace-only words are dropped; kept words are stored untrimmed.
		if (word != null && !"".equals(word.trim())) {
			mWordList.add(word);
		}
	}
	
	public List getList() {
		return mWordList;
	}
	
	public boolean isEmpty() {
		return mWordList.isEmpty();
	}
	
	public int size() {
		return mWordList.size();
	}
}
