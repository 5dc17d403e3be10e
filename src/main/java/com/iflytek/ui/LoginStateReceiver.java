package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.updatepushaccount.UpdatePushAccountRequest;
import com.iflytek.push.PushManager;

/**
 * The main screen hears the user log in or out. Login: the device's push ids are tied to the user
 * (request 172, answered to the screen). Logout: the push account is unbound.
 */
class LoginStateReceiver extends BroadcastReceiver {
	private final HomeTabFragmentActivity mActivity;

	LoginStateReceiver(HomeTabFragmentActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("broadcast_login".equals(intent.getAction())) {
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			PushManager.getUserInfo(mActivity);
			UpdatePushAccountRequest request = new UpdatePushAccountRequest(config.getUserId());
			HttpEngine.request(request, mActivity, request.getRequestId(), mActivity);
		} else if ("broadcast_logout".equals(intent.getAction())) {
			PushManager.unbindAccount(mActivity);
		}
	}
}
