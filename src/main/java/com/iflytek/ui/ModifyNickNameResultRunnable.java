package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import java.io.IOException;

/**
 * The answer to request 117, on the UI thread: on success the new nickname goes into the saved
 * account and the screen closes; on a failure the server's description is shown.
 */
class ModifyNickNameResultRunnable implements Runnable {

	private final ModifyNickNameActivity activity;
	private final BaseResult result;

	ModifyNickNameResultRunnable(ModifyNickNameActivity activity, BaseResult result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		activity.dismissWaitDialog();
		if (result == null || result.requestFailed()) {
			String desc = result == null ? null : result.getReturnDesc();
			Toast.makeText(activity, desc != null ? desc : activity.getString(R.string.modify_nickname_failed),
					Toast.LENGTH_SHORT).show();
			return;
		}
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		AccountInfo account = config.getAccountInfo();
		account.mNickName = activity.nicknameEdit.getText().toString();
		try {
			ConfigInfo.save(activity, config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Toast.makeText(activity, R.string.modify_nickname_success, Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
