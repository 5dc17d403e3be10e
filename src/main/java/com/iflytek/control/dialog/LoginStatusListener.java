package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;

/**
 * Hears how a login dialog ended: signed in, refused (the server's answer, or null when none came),
 * or cancelled.
 */
public interface LoginStatusListener {
	void onFailed(LoginResult result);

	void onSuccess();

	void onCancel();
}
