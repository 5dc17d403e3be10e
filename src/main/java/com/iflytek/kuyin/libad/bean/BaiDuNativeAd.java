/*
 * Adapts a Baidu feed ad response to the INativeAd contract. Show and click events are forwarded
 * to the response, and text and image come from its fields. With a null response, every event
 * method does nothing and every text getter returns an empty string.
 */
package com.iflytek.kuyin.libad.bean;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;

/***
 * 百度信息流广告
 */
public class BaiDuNativeAd implements INativeAd {

	private NativeResponse mNativeResponse;

	public BaiDuNativeAd(NativeResponse nativeResponse) {
		this.mNativeResponse = nativeResponse;
	}

	@Override
	public void onAdShowed(View rootView) {
		if (mNativeResponse != null) {
			mNativeResponse.recordImpression(rootView);
		}
	}

	@Override
	public void onAdClick(Activity activity, View view, Point downPoint, Point upPoint) {
		if (mNativeResponse != null) {
			// Only the view is passed on; the activity and the touch points are not used on the
			// Baidu path.
			mNativeResponse.handleClick(view);
		}
	}

	@Override
	public void onAdClosed() {

	}

	@Override
	public boolean isLinked() {

		// Every Baidu feed ad is reported as linked.
		return true;
	}

	@Override
	public String getAdTitle() {
		return mNativeResponse != null ? mNativeResponse.getTitle() : "";
	}

	@Override
	public String getDesc() {
		return mNativeResponse != null ? mNativeResponse.getDesc() : "";
	}

	@Override
	public String getContentImg() {
		return mNativeResponse != null ? mNativeResponse.getImageUrl() : "";
	}
}
