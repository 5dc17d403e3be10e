package com.iflytek.kuyin.libad;

import com.iflytek.lib.utility.ListUtils;

import java.util.List;

/***
 * 广告工具类
 */
public class AdUtil {

	/***
	 * 获取要添加的广告个数
	 */
	public static int getListAdCount(List<?> listData, int adInterval) {
		int retInt = 0;
		if (ListUtils.isEmpty(listData) || adInterval <= 0) {
			return retInt;
		}
		int repeter = 0;
		int adInsterCount = 0;
		// The bound grows with each counted ad, and the ad's slot counts too, so an ad follows
		// every adInterval items, as loadListAds inserts them. For example, 5 items with interval 2
		// give 2.
		for (int i = 0; i < listData.size() + adInsterCount; i++) {
			repeter++;
			if (repeter == adInterval + 1) {
				adInsterCount++;
				repeter = 0;
			}
		}
		return adInsterCount;
	}
}
