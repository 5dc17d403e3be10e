package com.iflytek.http.protocol;

import java.io.Serializable;

/**
 * What every server answer carries: a return code ("0000" is success) and its description.
 * Results are cached on disk and passed in intents, so they are Serializable.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SUCCESS = "0000";

	private String mReturnCode;
	private String mReturnDesc;

	public String getReturnCode() {
		return mReturnCode;
	}

	public void setReturnCode(String returnCode) {
		mReturnCode = returnCode;
	}

	public String getReturnDesc() {
		return mReturnDesc;
	}

	public void setReturnDesc(String returnDesc) {
		mReturnDesc = returnDesc;
	}

	public boolean requestSuccess() {
		return SUCCESS.equals(mReturnCode);
	}

	public boolean requestFailed() {
		return !requestSuccess();
	}
}
