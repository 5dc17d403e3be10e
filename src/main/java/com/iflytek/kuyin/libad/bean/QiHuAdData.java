/*
 * List row holding a 360 native ad. It has no view of its own, so rendering goes through
 * getNativeAd, and recordImpression does nothing.
 */
package com.iflytek.kuyin.libad.bean;

import android.view.View;

/***
 * 360列表广告
 */
public class QiHuAdData implements IAdAbleData {

	private QiHuNativeAd mQiHuNativeAd;
	public QiHuAdData(QiHuNativeAd qiHuNativeAd) {
		this.mQiHuNativeAd = qiHuNativeAd;
	}

	@Override
	public View getAdView() {

		return null;
	}

	@Override
	public INativeAd getNativeAd(){
		return mQiHuNativeAd;
	}



	@Override
	public int getType() {
		return TYPE_QIHU_AD;
	}

	@Override
	public void recordImpression(int width, int height) {

	}
}
