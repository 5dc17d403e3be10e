/*
 * Collects SplashImageItem entries for splash screens and keeps the raw XML string beside them.
 * setXML and getXML only store and return that string, and isEmpty looks at the image list alone.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 开机画面结果集
 *
 */
public class QuerySplashImagesResult extends BaseResult {

	private List mImageList = new ArrayList();
	
	// 原始xml串
	private String mXml;
	
	public void addItem(SplashImageItem item) {
		mImageList.add(item);
	}

	public List getImageList() {
		return mImageList;
	}

	/**
	 * 获取原始的xml串
	 * 
	 * @return String
	 */
	public String getXML() {
		return mXml;
	}
	
    public boolean isEmpty() {
        return mImageList.isEmpty();
    }

	public void setXML(String xml) {
		mXml = xml;
	}
	

}
