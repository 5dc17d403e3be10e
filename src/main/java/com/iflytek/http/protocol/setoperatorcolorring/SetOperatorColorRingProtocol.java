/*
 * Orders an operator colour ring by putting user, work and device ids into the shared
 * ColorRingRequest params, and the base class reads the answer as a ShareResult.
 */
package com.iflytek.http.protocol.setoperatorcolorring;

import com.iflytek.http.protocol.setcolorringbyidv3.ColorRingRequest;

/**
 * Request 144, command "setoperatorcolorring": orders one of the operator's colour rings.
 */
public class SetOperatorColorRingProtocol extends ColorRingRequest {

	public SetOperatorColorRingProtocol(String userId, String workId, String deviceId) {
		super(144, "setoperatorcolorring");
		mParams.addStringParam("userid", userId);
		mParams.addStringParam("workid", workId);
		mParams.addStringParam("deviceid", deviceId);
	}
}
