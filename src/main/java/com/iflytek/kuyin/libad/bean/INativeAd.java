/*
 * Provider-neutral handle for a native ad: callers report display, clicks and closing back to the
 * provider, and read the title, description and image URL to render it.
 */
package com.iflytek.kuyin.libad.bean;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public interface INativeAd {



	void onAdShowed(View rootView);

	/***
	 * 点击广告
	 */
	void onAdClick(Activity activity, View view, Point downPoint, Point upPoint);

	/***
	 * 关闭广告
	 */
	void onAdClosed();

	/***
	 * 是否是落地页
	 */
	boolean isLinked();

	/***
	 * 获取title
	 */
	String getAdTitle();


	/***
	 * 获取广告描述信息
	 */
	String getDesc();

	/***
	 * 获取图片
	 */
	String getContentImg();

}
