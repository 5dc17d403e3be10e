/*
 * Marks a list row as an ad and lets adapters reach either a provider view or an INativeAd behind
 * it.
 */
package com.iflytek.kuyin.libad.bean;

import android.view.View;

/***
 * 封装带广告的列表数据
 */
public interface IAdAbleData {
	public static int TYPE_BAIDU_AD = 9001;

	public static int TYPE_QIHU_AD = 9002;

	int getType();

	/*** 返回百度广告的View */
	View getAdView();

	/*** 通知服务器展示百度广告 */
	void recordImpression(int width, int height);

	/***
	 * 获取其它第三方的广告
	 */
	INativeAd getNativeAd();

}
