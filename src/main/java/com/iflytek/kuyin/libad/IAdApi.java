/*
 * Common contract that each ad provider implements. initAd sets up the provider SDK, then splash,
 * feed and in-list ads are loaded with results delivered through listener callbacks, and destroy
 * releases provider resources.
 */
package com.iflytek.kuyin.libad;

import android.content.Context;
import android.view.ViewGroup;

import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.kuyin.libad.listener.OnSplashAdListener;

import java.util.List;

public interface IAdApi {

	void initAd(Context appContext,String appSid, boolean isTest, String channelId);

	void loadSplashAd(Context context, String appKey, ViewGroup container,OnSplashAdListener listener);

	void loadNativeAds(Context context, OnNativeAdsListener listener,String posId, int adCount);

	void loadListAds(Context context, String posId, List<IAdAbleData> listData, int adInterval, OnListAdsListener listener, boolean isRefresh);

	void destroy();



}
