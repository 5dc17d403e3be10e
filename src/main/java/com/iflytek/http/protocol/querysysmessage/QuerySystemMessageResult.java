/*
 * Paged result of system messages plus an unread count, with the raw XML kept in mXml. merge
 * combines pages by appending the other page's messages and taking over its unread count.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

public class QuerySystemMessageResult  extends BasePageResult {
	
	// 保存原始串
	public String mXml;

	/**
	 * 未读消息总数
	 */
	private int mNewCount = 0;
	
	private List mMessageList = new ArrayList();
	
	public void addItem(SystemMessage item) {
		mMessageList.add(item);
	}
	
	public int getNewCount() {
		return mNewCount;
	}
	
	/**
	 * Input that is null or not numeric sets the count to 0 instead of throwing. For example, "5"
	 * gives 5 and "" gives 0.
	 */
	public void setNewCount(String newCount) {
		try {
			mNewCount = Integer.parseInt(newCount);
		} catch (Exception e) {
			mNewCount = 0;
		}
	}
	
	/**
	 * 返回消息列表
	 * 
	 * @return List<SystemMessage>
	 */
	public List getList() {
		return mMessageList;
	}
	
	/**
	 * 返回列表条数
	 * 
	 * @return int
	 */
	public int size() {
		return mMessageList.size();
	}
	
	public boolean isEmpty() {
		return mMessageList.isEmpty();
	}
	
	@Override
	public void merge(BasePageResult other) {
		// A result of any other type is ignored completely, and the base-class merge is skipped as
		// well.
		if (other instanceof QuerySystemMessageResult) {
            QuerySystemMessageResult message = (QuerySystemMessageResult) other;
			super.merge(other);
			mNewCount = message.mNewCount;
			mMessageList.addAll(message.mMessageList);
		}
	}
}
