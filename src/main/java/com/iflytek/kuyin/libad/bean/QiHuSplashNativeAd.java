/*
 * Wraps a 360 Torch native splash ad as an INativeAd, so a splash can be handled like a feed ad.
 * Events are forwarded to the SDK splash ad, and the text and images come from its content by the
 * AdConstants keys. With a null ad, the event methods do nothing and the getters return empty
 * strings. The class declares Serializable with a fixed serialVersionUID.
 */
package com.iflytek.kuyin.libad.bean;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.shell.splash.TorchNativeSplashAd;
import com.iflytek.kuyin.libad.AdConstants;

import java.io.Serializable;

public class QiHuSplashNativeAd implements INativeAd, Serializable {
	private static final long serialVersionUID = 684231591477326575L;

	private TorchNativeSplashAd mNativeSplashAd;

	public QiHuSplashNativeAd(TorchNativeSplashAd nativeSplashAd){
		this.mNativeSplashAd = nativeSplashAd;
	}

	@Override
	public void onAdShowed(View rootView) {
		if (mNativeSplashAd != null){
			mNativeSplashAd.onAdShowed(rootView);
		}
	}

	@Override
	public void onAdClick(Activity activity, View view, Point downPoint, Point upPoint) {
		if (mNativeSplashAd != null){
			mNativeSplashAd.onAdClick(activity, view, downPoint, upPoint);
		}
	}

	@Override
	public void onAdClosed() {
		if (mNativeSplashAd != null){
			 mNativeSplashAd.onAdClosed();
		}
	}

	@Override
	public boolean isLinked() {
		// The wrapped ad's isLinked result is not kept; this method returns false whatever the ad
		// reports.
		if (mNativeSplashAd != null){
			mNativeSplashAd.isLinked();
		}
		return false;
	}


	@Override
	public String getAdTitle() {
		return mNativeSplashAd != null && mNativeSplashAd.getContent() != null ? mNativeSplashAd.getContent().optString(AdConstants.KEY_TITLE_QIHU) : "";
	}

	@Override
	public String getDesc() {
		return mNativeSplashAd != null && mNativeSplashAd.getContent() != null ? mNativeSplashAd.getContent().optString(AdConstants.KEY_DESC_QIHU) : "";
	}

	@Override
	public String getContentImg() {
		// Reads linkedimg when isLinked is true and contentimg otherwise; since isLinked returns
		// false, contentimg is the key read.
		return mNativeSplashAd != null && mNativeSplashAd.getContent() != null ? isLinked() ? mNativeSplashAd.getContent().optString(AdConstants.KEY_LINKED_IMG_QIHU):mNativeSplashAd.getContent().optString(AdConstants.KEY_CONTENT_IMG_QIHU) : "";
	}
}
