/*
 * Holds a push message read from a fastjson object, keeping its title and description strings.
 */
package com.iflytek.http.protocol.pushmsg;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * The content of a push message (JSON: title, description).
 */
public class BaiduPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mTitle;
	private String mDescription;

	/**
	 * getString gives null for a missing key, so either field may be null.
	 */
	public BaiduPushMessage(JSONObject json) {
		mTitle = json.getString("title");
		mDescription = json.getString("description");
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}
}
