package com.iflytek.push;

import java.io.Serializable;

/**
 * The push service's ids of this device, kept in the cache and sent with requests.
 */
public class BaiduUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mBaiduUserID;
	public String mBaiduChannelID;
}
