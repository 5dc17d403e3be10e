/*
 * Sends one server request per command "method" and handles each answer by request id, saving it
 * to the ConfigInfo, the caches or the push prefs. Two alarms drive repeats: a repeating one for
 * the business-status query and a one-shot push-account retry. The retry is set whenever request
 * 172 fails or is unsuccessful. Any login-gated method does nothing while logged out.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.cancelfreediyring.CancelFreeDiyRingRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusRequest;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.updatepushaccount.UpdatePushAccountRequest;
import com.iflytek.push.PushManager;
import com.iflytek.utility.Logger;

import java.io.IOException;

/**
 * KuRingManagerService's requests to the server, one per "method": the user's ring status (BLI
 * status), the business-status query (repeated by an alarm until the server says stop), the user's
 * account, the server configs, the push account (retried by an alarm when it fails) and leaving the
 * free-DIY-ring activity. Each answer is kept where the app reads it.
 */
class DeviceInfoReporter implements HttpRequestListener {
	/**
	 * One minute, used both as the first delay and as the repeat period of the business-status
	 * alarm.
	 */
	static final long STATUS_INTERVAL = 60 * 1000;
	/**
	 * Five minutes before a failed request 172 is tried again.
	 */
	static final long PUSH_RETRY_DELAY = 5 * 60 * 1000;

	private final Context mContext;
	private final String mSubscriberId;
	private final String mDeviceId;
	private final AlarmManager mAlarmManager;
	private final PendingIntent mStatusAlarm;
	private final PendingIntent mPushAlarm;

	DeviceInfoReporter(Context context, String subscriberId, String deviceId, AlarmManager alarmManager) {
		mContext = context;
		mSubscriberId = subscriberId;
		mDeviceId = deviceId;
		mAlarmManager = alarmManager;
		// The two alarms differ only by action. Request code 0 is shared, so rebuilding either
		// action yields the same PendingIntent, which is what lets cancel() match the alarm set
		// earlier.
		mStatusAlarm = broadcast("query_business_status_task");
		mPushAlarm = broadcast("update_baidu_push_account");
		Logger.debug("DeviceInfoReporter", "imsi " + mSubscriberId + ", imei " + mDeviceId);
	}

	private PendingIntent broadcast(String action) {
		return PendingIntent.getBroadcast(mContext, 0, new Intent(action).setPackage(mContext.getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static ConfigInfo config() {
		return AppContext.getInstance().getConfigInfo();
	}

	/**
	 * Method names are matched ignoring case; an unknown method does nothing.
	 */
	void handleCommand(Intent intent, String method) {
		ConfigInfo config = config();
		if ("query_bli_status".equalsIgnoreCase(method)) {
			if (config.isLogin()) {
				send(new QueryUserRingStatusRequestV5(config.getCaller(), "3"));
			}
		} else if ("start_query_business_status".equalsIgnoreCase(method)) {
			// The query runs once now, then the RTC alarm repeats it every minute, without waking
			// the device.
			queryBusinessStatus();
			mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + STATUS_INTERVAL,
					STATUS_INTERVAL, mStatusAlarm);
		} else if ("cancel_query_business_status".equalsIgnoreCase(method)) {
			mAlarmManager.cancel(mStatusAlarm);
		} else if ("query_user_info".equalsIgnoreCase(method)) {
			if (config.isLogin()) {
				send(new QueryUserInfoRequest(config.getUserId(), intent.getStringExtra("loginorbind")));
			}
		} else if ("query_server_configs".equalsIgnoreCase(method)) {
			send(new QueryConfigsRequest());
		} else if ("update_baidu_push_account".equalsIgnoreCase(method)) {
			updatePushAccount();
		} else if ("cancel_freediyring_activity".equalsIgnoreCase(method)) {
			if (config.isLogin()) {
				send(new CancelFreeDiyRingRequest(config.getCaller()));
			}
		}
	}

	/**
	 * When logged out it stops the repeating alarm instead, so the loop ends after logout.
	 */
	void queryBusinessStatus() {
		ConfigInfo config = config();
		if (config.isLogin()) {
			send(new QueryTaskStatusRequest(config.getCaller()));
		} else {
			mAlarmManager.cancel(mStatusAlarm);
		}
	}

	/**
	 * getUserInfo registers and caches push ids when none are cached, before the request is sent.
	 */
	void updatePushAccount() {
		PushManager.getUserInfo(mContext);
		send(new UpdatePushAccountRequest(config().getUserId()));
	}

	private void send(ProtocolRequest<?> request) {
		HttpEngine.request(request, this, request.getRequestId(), mContext);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		// A null or unsuccessful result becomes error -1, so request 172 also gets its retry in
		// that case.
		if (result == null || !result.requestSuccess()) {
			onHttpRequestError(-1, requestId, result == null ? null : result.getReturnDesc());
			return;
		}
		ConfigInfo config = config();
		// Any other request id is ignored.
		switch (requestId) {
		case 172:
			if (config.isLogin()) {
				PushManager.bindAccount(mContext, config.getUserId());
			}
			break;
		case 173:
			QueryTaskStatusResult tasks = (QueryTaskStatusResult) result;
			for (Object item : tasks.getTaskList()) {
				CacheManager.saveTaskItem((QueryTaskStatusResult.TaskItem) item);
			}
			// Tasks are saved first, so the last answer is kept even when the server stops the
			// polling.
			if (tasks.isStopQuery()) {
				mAlarmManager.cancel(mStatusAlarm);
			}
			break;
		case 234:
			QueryUserRingStatusResultV5 status = (QueryUserRingStatusResultV5) result;
			// Both statuses are set before one save writes them together.
			config.setUserRingStatus2(status.mCRingStatus, true);
			config.setUserDIYRingStatus2(status.mDiyRingStatus, true, mContext);
			saveConfig(config);
			break;
		case 175:
			QueryUserInfoResult user = (QueryUserInfoResult) result;
			if (user.mAccountInfo != null) {
				config.setAccountInfo(user.mAccountInfo);
				saveConfig(config);
			}
			break;
		case 176:
			CacheForEverHelper.saveConfigs((QueryConfigsResult) result);
			break;
		}
	}

	/**
	 * A failed save is only logged; the in-memory ConfigInfo keeps the new values.
	 */
	private void saveConfig(ConfigInfo config) {
		try {
			ConfigInfo.save(mContext, config);
		} catch (IOException e) {
			Logger.warn("DeviceInfoReporter", "config not saved: " + e);
		}
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		Logger.warn("DeviceInfoReporter", "request " + requestId + " failed: " + reason + " " + message);
		if (requestId == 172) {
			// set() with the same PendingIntent replaces an earlier one, so at most one retry is
			// pending.
			mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + PUSH_RETRY_DELAY, mPushAlarm);
		}
	}

	/**
	 * Only the alarms are cancelled; requests already sent still complete.
	 */
	void release() {
		mAlarmManager.cancel(mStatusAlarm);
		mAlarmManager.cancel(mPushAlarm);
	}
}
