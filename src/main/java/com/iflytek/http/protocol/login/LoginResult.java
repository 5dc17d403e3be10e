package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * The answer to a login or a caller binding: the signed-in account, and whether the user's region
 * allows setting a colour ring and opening the DIY ring.
 */
public class LoginResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public AccountInfo mAccountInfo;
	public boolean mRingtoneSetable;
	public boolean mCanOpenDiyRing;
}
