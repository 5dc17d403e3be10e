package com.iflytek.upgrade;

import com.iflytek.http.protocol.BaseResult;

/**
 * The server's answer to a version check: whether there is a newer version (0 no, 1 yes, 2 yes
 * and it must be installed), its name, what it brings and where to download it.
 */
public class CheckVersionResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mUpdateType;
	public String mVersion;
	public String mDesc;
	public String mUrl;

	public boolean hasNewVersion() {
		return "1".equals(mUpdateType) || isForceUpdate();
	}

	public boolean isForceUpdate() {
		return "2".equals(mUpdateType);
	}
}
