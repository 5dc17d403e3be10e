/*
 * Adapts a 360 Torch native ad to INativeAd. Lifecycle events pass straight to the SDK ad, and the
 * title, description and image are read from its content by the keys in AdConstants. A null ad or
 * null content gives no-ops and empty strings.
 */
package com.iflytek.kuyin.libad.bean;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.shell.nati.TorchNativeAd;
import com.iflytek.kuyin.libad.AdConstants;

public class QiHuNativeAd implements INativeAd {

	private TorchNativeAd mNativeAd;

	public QiHuNativeAd(TorchNativeAd nativeAd){
		this.mNativeAd = nativeAd;
	}

	@Override
	public void onAdShowed(View rootView) {
		if (mNativeAd != null){
			 mNativeAd.onAdShowed(rootView);
		}
	}

	@Override
	public void onAdClick(Activity activity, View view, Point downPoint, Point upPoint) {
		if (mNativeAd != null){
			// Unlike the Baidu adapter, the activity and both touch points are forwarded to the
			// SDK.
			mNativeAd.onAdClick(activity,view, downPoint, upPoint);
		}
	}

	@Override
	public void onAdClosed() {
		if (mNativeAd != null){
			 mNativeAd.onAdClosed();
		}
	}

	@Override
	public boolean isLinked() {
		// Returns false for every 360 ad, so callers never take the landing-page branch for it.
		return false;	// 是否是落地页  360广告没有落地页的概念
	}


	@Override
	public String getAdTitle() {
		return mNativeAd != null && mNativeAd.getContent() != null ? mNativeAd.getContent().optString(AdConstants.KEY_TITLE_QIHU) : "";
	}

	@Override
	public String getDesc() {
		return mNativeAd != null && mNativeAd.getContent() != null ? mNativeAd.getContent().optString(AdConstants.KEY_DESC_QIHU) : "";
	}

	@Override
	public String getContentImg() {
		return mNativeAd != null && mNativeAd.getContent() != null ? mNativeAd.getContent().optString(AdConstants.KEY_CONTENT_IMG_QIHU) : "";
	}
}
