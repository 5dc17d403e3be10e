package com.iflytek.http.protocol.setcolorringbyidv3;

/**
 * Request 143, command "setcolorringbyidv3": sets a work as the user's colour ring; needopen asks the
 * server to open the businesses it needs.
 */
public class SetColorRingProtocol extends ColorRingRequest {

	public SetColorRingProtocol(String userId, String workId, String workType, String name, String suitId,
			boolean isUnCheck, String supportFreeUse, String deviceId) {
		super(143, "setcolorringbyidv3");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("workid", workId);
		mParams.addStringParam("worktype", workType);
		mParams.addStringParam("name", name);
		mParams.addStringParam("suitid", suitId);
		mParams.addBooleanParam("isuncheck", isUnCheck);
		mParams.addStringParam("freeuse", supportFreeUse);
		mParams.addStringParam("deviceid", deviceId);
	}

	public void setNeedOpen(boolean needOpen) {
		mParams.addBooleanParam("needopen", needOpen);
	}
}
