package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.BaseResult;

/**
 * The caller's business status: colour ring (mCRingStatus) and DIY ring (mDiyRingStatus), "1" when
 * opened, "0" when not.
 */
public class QueryUserRingStatusResultV5 extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mDiyRingStatus;
	public String mCRingStatus;
}
