/*
 * Opens a business in two steps: start() shows a confirm dialog whose tip depends on the type, and
 * on OK calls open(). open() shows a 30-second wait dialog, puts a listener on the shared
 * DiyRingHelper and sends the open request. On success the wait dialog goes away, and then either
 * the ring is set through BusinessConfig or the callback is told. On failure the server's text or
 * the error message is toasted. Because the helper is shared, a later open() replaces the listener
 * of an earlier one that is still waiting.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.widget.Toast;

import com.iflytek.colorringshow.R;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.DialogCallback;
import com.iflytek.control.dialog.DialogClickListener;
import com.iflytek.control.dialog.OpenRingCallback;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingProtocol;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingProtocol;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;

/**
 * Opens the business a colour ring needs (type 1 colour ring, 2 DIY ring, 3 both): asks the user,
 * then orders it on the server with a wait dialog, and sets the ring. Opening is billed: the server
 * refuses until the user has paid, and the refusal is shown.
 */
public final class RingTaskHelper {
	private RingTaskHelper() {
	}

	public static void start(final Activity activity, final int type, final String workId, final String workType,
			final String name, final String taskType, final boolean isUnCheck, final OpenRingCallback callback,
			final DialogCallback dialogCallback) {
		// Types 1 and 2 each pick their own tip; any other type, such as 3, gets the both tip,
		// which is formatted with the work name.
		int tip = type == 1 ? R.string.open_ring_tip : type == 2 ? R.string.open_diyring_tip : R.string.open_both_tip;
		ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(tip, name),
				activity.getString(R.string.open_business_title), false);
		dialog.setDialogClickListener(new DialogClickListener() {
			@Override
			public void onClickOk() {
				callback.onOpenDiyRingClickOK(type);
				open(activity, type, workId, workType, name, taskType, isUnCheck, callback, dialogCallback);
			}

			@Override
			public void onClickCancel() {
				callback.onOpenDiyRingClickCancel(type);
			}
		});
		dialog.show();
	}

	/**
	 * Once opened, a ring (workId given) is set as colour ring here; without one the callback hears
	 * it (onOpenRingSuccess for type 1, else onOpenDiyRingSuccess) and goes on itself.
	 */
	static void open(final Activity activity, final int type, final String workId, final String workType,
			final String name, String taskType, final boolean isUnCheck, final OpenRingCallback callback,
			DialogCallback dialogCallback) {
		final RequestTimeout waitDialog = new RequestTimeout(activity, 104);
		// Timeout and cancel of the wait dialog both go to dialogCallback.
		waitDialog.setTimeout(30000);
		waitDialog.setOnCancelListener(dialogCallback);
		waitDialog.setTimeoutListener(dialogCallback);
		waitDialog.show();
		DiyRingHelper helper = BusinessManager.getInstance().getDiyRingHelper();
		// Set right before sending, replacing any listener left on the shared helper, so this
		// request's answer reaches this listener.
		helper.setListener(new DiyRingtoneListener() {
			@Override
			public void onDiyNeedLogin(String error) {
			}

			@Override
			public void onDiyTipError(String error) {
				waitDialog.dismiss();
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDiyRingtoneSuccess(int requestCode, ProtocolRequest request, BaseResult result) {
				waitDialog.dismiss();
				if (workId != null) {
					setColorRing(activity, workId, workType, name, isUnCheck);
				} else if (type == 1) {
					callback.onOpenRingSuccess();
				} else {
					callback.onOpenDiyRingSuccess(type);
				}
			}

			@Override
			public void onNeedRegRingtoneUser(int code, String msg) {
			}
		});
		// The caller number comes from the app's config; workId may be null when only the business
		// is opened.
		helper.requestOpen(activity, AppContext.getInstance().getConfigInfo().getCaller(), workId, type, taskType,
				BusinessSource.getSource());
	}

	private static void setColorRing(Activity activity, String workId, String workType, String name,
			boolean isUnCheck) {
		BusinessConfig config = BusinessManager.getInstance().getBusinessConfig();
		String userId = AppContext.getInstance().getConfigInfo().getUserId();
		String deviceId = MyApplication.getInstance().getPhoneDeviceId();
		// Work type "1" is set through the operator protocol, which takes no work type or unCheck
		// flag; every other type, null included, goes through SetColorRingProtocol with the
		// free-use tip.
		if ("1".equals(workType)) {
			config.setColorRing(activity, new SetOperatorColorRingProtocol(userId, workId, deviceId), name, null,
					null, null, null, true);
		} else {
			config.setColorRing(activity, new SetColorRingProtocol(userId, workId, workType, name, null, isUnCheck,
					activity.getString(R.string.support_free_use), deviceId), name, isUnCheck, null, true);
		}
	}
}
