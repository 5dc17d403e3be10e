/*
 * Holds a work's author read from a JSON object. The id, name and picture URL are copied as
 * strings, and each is null where its key is missing.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * The author of a work (JSON: id, name, picurl).
 */
public class AuthorItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mUserId;
	public String mUserName;
	public String mUserPic;

	public AuthorItem(JSONObject json) {
		mUserId = json.getString("id");
		mUserName = json.getString("name");
		mUserPic = json.getString("picurl");
	}
}
