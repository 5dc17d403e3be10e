/*
 * Runs phone-number sign-in or binding in one dialog. The code button sends an SMS code request
 * for the typed number, and the confirm button sends a login request with the number and code. A
 * login answer with account info updates and saves the ConfigInfo, broadcasts broadcast_login and
 * closes the dialog. Success, failure and cancel go to the bind listener in bind mode and to the
 * login listener otherwise.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.login.SmsCodeRequest;
import com.iflytek.ui.AppContext;

import java.io.IOException;

/**
 * Signs in with a phone number (mode 0), or binds one to the signed-in user (mode 1): the server
 * sends a code to the number, the user types it, and the server's account answer is kept in the
 * ConfigInfo, which is saved.
 */
public class CallerDialog extends CustomDialog implements View.OnClickListener, HttpRequestListener,
		DialogInterface.OnCancelListener {

	/**
	 * True only for mode 1; any other mode value signs in.
	 */
	private final boolean mBind;
	private final LoginStatusListener mLoginListener;
	private CallerBindListener mBindListener;
	private final EditText mCallerEdit;
	private final EditText mCodeEdit;
	protected final TextView mTipView;

	public CallerDialog(Context context, int mode, LoginStatusListener listener) {
		super(context);
		mBind = mode == 1;
		mLoginListener = listener;
		setContentView(R.layout.caller_dialog);
		mCallerEdit = (EditText) findViewById(R.id.caller_edit);
		mCodeEdit = (EditText) findViewById(R.id.code_edit);
		mTipView = (TextView) findViewById(R.id.caller_tip);
		findViewById(R.id.get_code_btn).setOnClickListener(this);
		findViewById(R.id.caller_ok_btn).setOnClickListener(this);
		setOnCancelListener(this);
	}

	public void setCallerBindListener(CallerBindListener listener) {
		mBindListener = listener;
	}

	public void setCaller(String caller) {
		mCallerEdit.setText(caller);
	}

	/**
	 * Accepts only an 11-character trimmed number starting with 1; otherwise it shows a toast and
	 * returns null.
	 */
	private String getCaller() {
		String caller = mCallerEdit.getText().toString().trim();
		if (caller.length() != 11 || !caller.startsWith("1")) {
			Toast.makeText(getContext(), R.string.caller_invalid, Toast.LENGTH_SHORT).show();
			return null;
		}
		return caller;
	}

	@Override
	public void onClick(View v) {
		// Both buttons need a valid number, so an invalid one sends nothing.
		String caller = getCaller();
		if (caller == null) {
			return;
		}
		if (v.getId() == R.id.get_code_btn) {
			HttpEngine.send(new SmsCodeRequest(caller), this, "smscode", getContext());
		} else {
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			// Binding sends the signed-in user's id; sign-in sends null.
			String userId = mBind ? config.getUserId() : null;
			HttpEngine.send(new LoginRequest(userId, caller, mCodeEdit.getText().toString().trim()), this,
					"login", getContext());
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		// Any answer that isn't a LoginResult is taken as the code request's: success toasts that
		// the code was sent, otherwise the server's description is shown.
		if (!(result instanceof LoginResult)) {
			Toast.makeText(getContext(), result.requestSuccess() ? getContext().getString(R.string.code_sent)
					: result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		LoginResult login = (LoginResult) result;
		// A login answer counts only when it succeeded and carries account info.
		if (login.requestFailed() || login.mAccountInfo == null) {
			onFailed(login);
			return;
		}
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		config.setAccountInfo(login.mAccountInfo);
		config.setRingtoneSetable(login.mRingtoneSetable);
		config.setCanOpenDiyRing(login.mCanOpenDiyRing);
		// A failed save is only printed; the in-memory ConfigInfo is already updated, so the flow
		// still succeeds.
		try {
			ConfigInfo.save(getContext(), config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Other screens hear of the sign-in through this broadcast, and the dialog closes before
		// its listener hears success.
		getContext().sendBroadcast(new Intent("broadcast_login"));
		dismiss();
		if (mBind) {
			Toast.makeText(getContext(), R.string.bind_caller_success, Toast.LENGTH_SHORT).show();
			if (mBindListener != null) {
				mBindListener.onSuccess();
			}
		} else if (mLoginListener != null) {
			mLoginListener.onSuccess();
		}
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		// Request id 142 only shows the retry toast and tells no listener; any other error goes to
		// onFailed with no result.
		if (requestId == 142) {
			Toast.makeText(getContext(), R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
		} else {
			onFailed(null);
		}
	}

	/**
	 * The result is null for a network error: bind mode then toasts the retry message, and the
	 * login listener receives the null.
	 */
	private void onFailed(LoginResult result) {
		if (mBind) {
			Toast.makeText(getContext(), result != null ? result.getReturnDesc()
					: getContext().getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			if (mBindListener != null) {
				mBindListener.onFailed();
			}
		} else if (mLoginListener != null) {
			mLoginListener.onFailed(result);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel reaches only the listener of the current mode, and a null listener is skipped.
		if (mBind) {
			if (mBindListener != null) {
				mBindListener.onCancel();
			}
		} else if (mLoginListener != null) {
			mLoginListener.onCancel();
		}
	}
}
