/*
 * Holds the integer tags that identify each ad provider, and the keys read from a 360 ad's content
 * object.
 */
package com.iflytek.kuyin.libad;

/***
 * 广告常量类
 */
public class AdConstants {

	public static final int TYPE_AD_BAIDU = 2;
	public static final int TYPE_AD_QIHU = 1;

	public static final String KEY_DESC_QIHU = "desc";
	public static final String KEY_TITLE_QIHU = "title";
	public static final String KEY_CONTENT_IMG_QIHU = "contentimg";
	public static final String KEY_LINKED_IMG_QIHU = "linkedimg";

}
