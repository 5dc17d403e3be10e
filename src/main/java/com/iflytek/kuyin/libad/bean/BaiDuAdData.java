/*
 * Wraps a Baidu native H5 ad view as one row of an ad-bearing list; the view is handed out as-is,
 * and getNativeAd returns null because display goes through the view.
 */
package com.iflytek.kuyin.libad.bean;

import android.view.View;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.BaiduNativeH5AdView;

/***
 * 百度列表广告
 */
public class BaiDuAdData implements IAdAbleData {

	private BaiduNativeH5AdView mAdView;

	public BaiDuAdData(BaiduNativeH5AdView adView) {
		this.mAdView = adView;
	}

	@Override
	public int getType() {
		return TYPE_BAIDU_AD;
	}

	@Override
	public View getAdView() {
		return mAdView;
	}

	@Override
	public void recordImpression(int width,int height) {
		RequestParameters requestParameters = new RequestParameters.Builder()
				.setWidth(width)
				.setHeight(height)
				.build();
		// The sized request and the impression are sent to the view only when one was given; with
		// a null view nothing happens.
		if (mAdView != null) {
			mAdView.makeRequest(requestParameters);
			mAdView.recordImpression();
		}
	}

	@Override
	public INativeAd getNativeAd() {
		return null;
	}
}
