/*
 * Implements the ad API over the 360 Torch SDK. Splash and feed requests go through the SDK with a
 * TorchAdSpace that fixes the ad count; video ads are dropped, and results are wrapped as
 * QiHuSplashNativeAd or QiHuNativeAd. List ads reuse loadNativeAds: ads fetched for a list are
 * kept in a cache field across calls, only the shortfall is requested, and cached ads are then
 * inserted as QiHuAdData rows into the caller's list. destroy releases the most recent feed
 * loader.
 */
package com.iflytek.kuyin.libad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;
import com.ak.torch.shell.splash.TorchNativeSplashAd;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.kuyin.libad.AdUtil;
import com.iflytek.kuyin.libad.IAdApi;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.bean.QiHuAdData;
import com.iflytek.kuyin.libad.bean.QiHuNativeAd;
import com.iflytek.kuyin.libad.bean.QiHuSplashNativeAd;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.kuyin.libad.listener.OnSplashAdListener;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.List;

public class QiHuAdImpl implements IAdApi {
	private final static String TAG = "cyli8";
	/**
	 * Only the loader from the latest loadNativeAds call is kept; each call replaces it.
	 */
	private TorchNativeAdLoader mNativeLoader;
	/**
	 * Ads fetched for list placement. They persist across loadListAds calls and are cleared only
	 * on refresh, so non-refresh calls reuse them before requesting more.
	 */
	private List<INativeAd> mListCacheAdList;

	@Override
	public void initAd(Context appContext,String appSid, boolean isTest, String channelId) {
		// isTest is passed for both SDK flags; appSid is not used here.
		TorchAd.initSdk(appContext.getApplicationContext(), isTest, isTest);
		TorchAd.setChannel(appContext, channelId);
	}


	@Override
	public void loadSplashAd(final Context context, String appKey, ViewGroup container, final OnSplashAdListener listener) {
		TorchAdSpace adSpace = new TorchAdSpace(appKey);
		// One splash ad is requested, and only the first returned item is used.
		adSpace.setAdNum(1);
		TorchAd.getNativeSplashAd(context, adSpace, 0, new TorchAdLoaderListener<TorchNativeSplashAd>() {
			@Override
			public void onAdLoadSuccess(List<TorchNativeSplashAd> list) {
				if (listener != null) {
					TorchNativeSplashAd splashAd = ListUtils.getItem(list, 0);
					// A missing ad or a video ad is reported as a failure with code 0, so the
					// listener only receives non-video splash ads.
					if (splashAd != null && !splashAd.hasVideo()){
						QiHuSplashNativeAd splashNativeAd = new QiHuSplashNativeAd(splashAd);
						listener.onAdLoadSuccess(AdConstants.TYPE_AD_QIHU,splashNativeAd);
					} else {
						listener.onAdLoadFailed(AdConstants.TYPE_AD_QIHU,0,"360视频广告不处理");
					}
				}
			}

			@Override
			public void onAdLoadFailed(int errorCode, String message) {
				if (listener != null) {
					listener.onAdLoadFailed(AdConstants.TYPE_AD_QIHU,errorCode,message);
				}

			}
		});
	}

	@Override
	public void loadNativeAds(final Context context, final OnNativeAdsListener listener, String appKey, int adCount) {
		TorchAdSpace adSpace = new TorchAdSpace(appKey);
		// adCount goes to the SDK as the number of ads to fetch; unlike the Baidu path, no lower
		// bound is checked here.
		adSpace.setAdNum(adCount);
		mNativeLoader = TorchAd.getNativeAdLoader(context.getApplicationContext(), new TorchAdLoaderListener<TorchNativeAd>() {
			@Override
			public void onAdLoadSuccess(List<TorchNativeAd> nativeAdList) {
				//提示: 加载广告成功.
				if (ListUtils.isNotEmpty(nativeAdList)) {
					ArrayList<INativeAd> list = new ArrayList<>();
					for (TorchNativeAd torchAd :
							nativeAdList) {
						// Video ads and null entries are dropped, so the list passed on can be
						// shorter than requested, or empty.
						if (torchAd != null && !torchAd.hasVideo()){
							list.add(new QiHuNativeAd(torchAd));
						}
					}

					if (listener != null) {
						listener.onAdLoadSuccess(AdConstants.TYPE_AD_QIHU,list);
					}
				}
			}

			@Override
			public void onAdLoadFailed(int errorCode, String message) {
				if (listener != null) {
					listener.onAdLoadFailed(AdConstants.TYPE_AD_QIHU,errorCode,message);
				}
			}
		}, adSpace);

		if (mNativeLoader != null) {
			// Loading starts after the loader is stored in the field that destroy releases.
			mNativeLoader.loadAds();
		}

	}

	@Override
	public void loadListAds(Context context, String appKey, final List<IAdAbleData> listData, final int adInterval, final OnListAdsListener listener, boolean isRefresh) {
		// An empty list or an interval below 1 returns with no listener call, unlike the Baidu
		// version, which reports a failure.
		if (ListUtils.isEmpty(listData) || adInterval < 1) {
			return;
		}

		// A refresh drops the cached ads, so the rebuilt list is filled with freshly requested
		// ones.
		if (isRefresh && ListUtils.isNotEmpty(mListCacheAdList)){
			mListCacheAdList.clear();
		}
		int adCount = AdUtil.getListAdCount(listData, adInterval);
		// Only uncached ads are requested. For example, 5 rows with interval 2 need 2; with 1
		// cached, 1 is asked for. When the cache covers them all, none is asked for and the cached
		// ones are placed at once.
		adCount -= ListUtils.size(mListCacheAdList);
		Logger.log().e(TAG,"需要请求的广告个数："+adCount);
		OnNativeAdsListener adsListener = new OnNativeAdsListener() {
			@Override
			public void onAdLoadSuccess(int adType, ArrayList<INativeAd> iAdList) {
				Logger.log().e(TAG, "成功加载列表广告："+ ListUtils.size(iAdList) + "个");
				// New ads are appended after cached ones, so the cached ads are placed first.
				if (ListUtils.isNotEmpty(iAdList)){
					if (mListCacheAdList == null){
						mListCacheAdList = new ArrayList<>(iAdList);
					} else {
						mListCacheAdList.addAll(iAdList);
					}
				}
				int adIndex = 0;
				int sinceLastAd = 0;
				// Placement always starts from the cache's first ad, whichever call fetched it.
				INativeAd iAd = ListUtils.getItem(mListCacheAdList, adIndex);
				// Insertion stops when the cache runs out, so with fewer ads than slots the later
				// slots get none. The bound grows with each insertion, as in the Baidu version.
				// With 5 rows, interval 2 and 2 cached ads, ads land at indexes 2 and 5.
				for (int i = 0;i< listData.size()+ 1 && iAd != null; i++) {
					sinceLastAd++;
					if (sinceLastAd == adInterval+1) {
						// The cast requires the cache to hold only QiHuNativeAd objects, which is
						// what loadNativeAds supplies.
						QiHuAdData qiHuAdData = new QiHuAdData((QiHuNativeAd)iAd);
						listData.add(i, qiHuAdData);
						adIndex++;
						iAd = ListUtils.getItem(mListCacheAdList, adIndex);
						sinceLastAd = 0;
					}
				}

				if (listener != null) {
					// Success is reported even when no ad was inserted.
					listener.onAdLoadSuccess(adType);
				}
			}

			@Override
			public void onAdLoadFailed(int adType, int errorCode, String message) {
				if (listener != null) {
					listener.onAdLoadFailed(adType, errorCode,message);
				}
			}
		};
		// When the cache already covers the need, placement runs at once with null, which adds
		// nothing to the cache.
		if (adCount > 0) {
			loadNativeAds(context, adsListener, appKey, adCount);
		} else {
			adsListener.onAdLoadSuccess(AdConstants.TYPE_AD_QIHU, null);
		}

	}

	@Override
	public void destroy() {
		if (mNativeLoader != null) {
			mNativeLoader.destroy();
			// Cleared, so a second destroy, or a destroy before any load, does nothing.
			mNativeLoader = null;
		}
	}
}
