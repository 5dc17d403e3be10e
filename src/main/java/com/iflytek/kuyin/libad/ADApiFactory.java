/*
 * Maps an ad type constant to a new provider implementation of IAdApi; each call builds a fresh
 * instance, and any other type throws IllegalArgumentException.
 */
package com.iflytek.kuyin.libad;

import com.iflytek.kuyin.libad.impl.BaiDuAdImpl;
import com.iflytek.kuyin.libad.impl.QiHuAdImpl;

public class ADApiFactory {


	public static IAdApi getAdApi(int type) {
		IAdApi adApi = null;
		switch (type) {
			case AdConstants.TYPE_AD_BAIDU:
				adApi = new BaiDuAdImpl();
				break;
			case AdConstants.TYPE_AD_QIHU:
				adApi = new QiHuAdImpl();
				break;
			default:
				throw new IllegalArgumentException("获取广告API传入的类型错误");
		}
		return adApi;
	}

}
