package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * The signed-in user's account as the server holds it.
 */
public class QueryUserInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public AccountInfo mAccountInfo;
}
