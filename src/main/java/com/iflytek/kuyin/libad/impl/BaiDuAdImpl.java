/*
 * Implements the ad API over the Baidu mobile ads SDK. Splash ads render straight into a given
 * container. Feed ads come back as BaiDuNativeAd wrappers through a network listener. List ads are
 * placed by inserting BaiDuAdData rows, each holding an H5 ad view, into the caller's list.
 * Results go to listeners tagged with TYPE_AD_BAIDU, with error code 0 on every failure. The class
 * keeps no state between calls, and destroy does nothing.
 */
package com.iflytek.kuyin.libad.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.BaiduNativeAdPlacement;
import com.baidu.mobads.BaiduNativeH5AdView;
import com.baidu.mobads.BaiduNativeH5AdViewManager;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.kuyin.libad.IAdApi;
import com.iflytek.kuyin.libad.R;
import com.iflytek.kuyin.libad.bean.BaiDuAdData;
import com.iflytek.kuyin.libad.bean.BaiDuNativeAd;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnBannerAdsListener;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.kuyin.libad.listener.OnSplashAdListener;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiDuAdImpl implements IAdApi {

	private final static String TAG = "cyli8";

	@Override
	public void initAd(Context appContext,String appSid, boolean isTest, String channelId) {
		// Only the app SID is set; isTest and channelId are not used for Baidu.
		AdView.setAppSid(appContext,appSid);
	}

	@Override
	public void loadSplashAd(final Context context, String appKey, final ViewGroup container, final OnSplashAdListener listener) {
		if (container != null) {
			// Cleared first, so the splash ad's view is the container's only content.
			container.removeAllViews();
		}
		new SplashAd(context, container, new SplashAdListener() {

			@Override
			public void onAdPresent() {
				if (listener != null) {
					listener.onSplashAdPresent(AdConstants.TYPE_AD_BAIDU);
				}
			}

			@Override
			public void onAdDismissed() {
				if (listener != null) {
					listener.onSplashAdDismissed(AdConstants.TYPE_AD_BAIDU);
				}
			}

			@Override
			public void onAdFailed(final String message) {
				if (listener != null) {
					// Baidu gives only a message here, so the error code is reported as 0.
					listener.onAdLoadFailed(AdConstants.TYPE_AD_BAIDU, 0, message);
				}
			}

			@Override
			public void onAdClick() {

			}
		}, appKey,true);

	}

	@Override
	public void loadNativeAds(final Context context, final OnNativeAdsListener listener, String placementId, final int adCount) {
		// A null context or a count below 1 returns without calling either listener method.
		if (context == null || adCount < 1){
			return;
		}
		BaiduNative baiduNative = new BaiduNative(context, placementId, new BaiduNative.BaiduNativeNetworkListener() {
			@Override
			public void onNativeLoad(List<NativeResponse> list) {
				// When the response list is empty, neither listener method is called, so the
				// caller gets no result.
				if (ListUtils.isNotEmpty(list)) {
					ArrayList<INativeAd> nativeAdList = new ArrayList();
					for (NativeResponse response : list) {
						// Null responses and ones not available for this context are skipped and
						// do not count toward adCount.
						if (response != null  && response.isAdAvailable(context)) {
							nativeAdList.add(new BaiDuNativeAd(response));
							// 一次请求广告个数
							if (ListUtils.size(nativeAdList) == adCount) {
								// Stops once adCount usable ads are gathered; fewer are passed on
								// if the response runs short.
								break;
							}
						}
					}
					if (listener != null) {
						listener.onAdLoadSuccess(AdConstants.TYPE_AD_BAIDU, nativeAdList);
					}
				}
			}

			@Override
			public void onNativeFail(NativeErrorCode nativeErrorCode) {
				if (listener != null) {
					listener.onAdLoadFailed(AdConstants.TYPE_AD_BAIDU,0, getNativeErrorMsg(nativeErrorCode));
				}
			}
		});


		RequestParameters requestParameters = new RequestParameters.Builder()
				.downloadAppConfirmPolicy(2)
				.build();
		// Results arrive through the network listener above, not from this call.
		baiduNative.makeRequest(requestParameters);
	}

	@Override
	public void loadListAds(final Context context, String placementId, List<IAdAbleData> listData, int adInterval, final OnListAdsListener listener, boolean isRefresh) {
		if (ListUtils.isNotEmpty(listData) && adInterval > 0) {
			int repeter = 0;
			// The bound is reread on each pass, so it grows as rows are inserted, and the +1 lets
			// an ad follow the final item. With 5 items and interval 2, ads go in at indexes 2 and
			// 5, giving item, item, ad, item, item, ad, item.
			for (int i = 0; i < listData.size()+ 1; i++) {
				repeter++;
				// When the counter reaches adInterval+1, the current slot belongs to the ad;
				// resetting to 0 restarts the count for the items after it.
				if (repeter == adInterval+1) {
					BaiduNativeAdPlacement baiduNativeAdPlacement =
							new BaiduNativeAdPlacement();
					baiduNativeAdPlacement.setApId(placementId);
					// Each ad row gets its own H5 view from the shared manager, created with the
					// library's placeholder image resource.
					BaiduNativeH5AdView adView = BaiduNativeH5AdViewManager.getInstance().getBaiduNativeH5AdView(context, baiduNativeAdPlacement, R.mipmap.lib_ad_placeholder);
					listData.add(i, new BaiDuAdData(adView));
					repeter = 0;
				}
			}

			if (listener != null) {
				// No ad content has been fetched at this point; each view makes its request when
				// its row's recordImpression runs.
				listener.onAdLoadSuccess(AdConstants.TYPE_AD_BAIDU);
			}
		} else if (listener != null) {
			// An empty list or an interval below 1 is reported as a failure with code 0.
			listener.onAdLoadFailed(AdConstants.TYPE_AD_BAIDU,0,"请检查入参");
		}
	}


	/**
	 * Builds one banner AdView per placement id and hands the list over at once; with no ids the
	 * listener gets null. This method is not part of IAdApi, so it is reached only through this
	 * class.
	 */
	public void loadBannerAds(final Context context, final OnBannerAdsListener listener, String... placementIds) {
		int length = ListUtils.size(placementIds);
		ArrayList<View> retList = null;
		if (length > 0) {
			retList = new ArrayList();
			for (int i = 0; i < length; i++) {
				AdView adView = new AdView(context, placementIds[i]);
				retList.add(i, adView);
			}
		}
		if (listener != null) {
			listener.onAdLoadSuccess(AdConstants.TYPE_AD_BAIDU, retList);
		}
	}

	/**
	 * 获取原生广告错误信息
	 */
	private String getNativeErrorMsg(NativeErrorCode errorCode) {
		String errorMsg = "";
		// Codes outside these four give an empty message, and a null code makes the switch throw
		// NullPointerException.
		switch (errorCode) {
			case UNKNOWN:
				errorMsg = "未知错误";
				break;
			case CONFIG_ERROR:
				errorMsg = "配置错误";
				break;
			case INTERNAL_ERROR:
				errorMsg = "内部错误";
				break;
			case LOAD_AD_FAILED:
				errorMsg = "广告加载失败";
				break;
		}
		return errorMsg;
	}

	@Override
	public void destroy() {

	}
}
