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
import com.iflytek.ui.AppContext;

/**
 * Opens the business a colour ring needs (type 1 colour ring, 2 DIY ring, 3 both): asks the user,
 * then orders it on the server with a wait dialog. Opening is billed: the server refuses until the
 * user has paid, and the refusal is shown.
 */
public final class RingTaskHelper {
	private RingTaskHelper() {
	}

	public static void start(final Activity activity, final int type, final String workId, String workType,
			String name, final String taskType, boolean isUnCheck, final OpenRingCallback callback,
			final DialogCallback dialogCallback) {
		int tip = type == 1 ? R.string.open_ring_tip : type == 2 ? R.string.open_diyring_tip : R.string.open_both_tip;
		ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(tip, name),
				activity.getString(R.string.open_business_title), false);
		dialog.setDialogClickListener(new DialogClickListener() {
			@Override
			public void onClickOk() {
				callback.onOpenDiyRingClickOK(type);
				open(activity, type, workId, taskType, callback, dialogCallback);
			}

			@Override
			public void onClickCancel() {
				callback.onOpenDiyRingClickCancel(type);
			}
		});
		dialog.show();
	}

	static void open(final Activity activity, final int type, String workId, String taskType,
			final OpenRingCallback callback, DialogCallback dialogCallback) {
		final RequestTimeout waitDialog = new RequestTimeout(activity, 104);
		waitDialog.setTimeout(30000);
		waitDialog.setOnCancelListener(dialogCallback);
		waitDialog.setTimeoutListener(dialogCallback);
		waitDialog.show();
		DiyRingHelper helper = BusinessManager.getInstance().getDiyRingHelper();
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
				if (type == 1) {
					callback.onOpenRingSuccess();
				} else {
					callback.onOpenDiyRingSuccess(type);
				}
			}

			@Override
			public void onNeedRegRingtoneUser(int code, String msg) {
			}
		});
		helper.requestOpen(activity, AppContext.getInstance().getConfigInfo().getCaller(), workId, type, taskType,
				BusinessSource.getSource());
	}
}
