/*
 * Applies the outcome of a color-ring setting request when run, picking one of three reactions
 * from the BusinessConfig type code it was built with. The tip-dialog and toast cases mark the
 * ring as changed app-wide, set RESULT_OK, and then report an analytics event through the entity,
 * preferring the share info over the dynamic-set info when both exist. The no-update case only
 * toasts the server description and finishes the activity.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;

import com.iflytek.control.dialog.DialogOkListener;
import com.iflytek.control.dialog.EffectTipDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.BusinessConfig;

class SetColorRingResultRunnable implements Runnable {
	@Override
	public void run() {
		if (type == BusinessConfig.TYPE_SHOW_TIP_DIALOG) {
			MyApplication.getInstance().setRingChanged(true);
			entity.mActivity.setResult(Activity.RESULT_OK);

			// Both casts require the result for this case to be a ShareResult, since the dialog
			// reads its effect-time tip and time; any other BaseResult subtype throws
			// ClassCastException here.
			EffectTipDialog dialog = new EffectTipDialog(entity.mActivity, result.getReturnDesc(),
					((ShareResult) result).mEffecttimetips, ((ShareResult) result).mEffecttime);

			dialog.setOkListener(new DialogOkListener() {
				@Override
				public void onClickOk() {
					entity.onClickSetOkBtn();
				}
			});
			dialog.showDialog();

			if (null != entity.mSetColoRingInfo) {
				entity.analyseShareEvent(entity.mSetColoRingInfo, "102");
			} else if (null != entity.mSetColorRingDym) {
				entity.analyseSetEvent(entity.mCurResType, entity.mSetColorRingDym, "102");
			}
			// This branch leaves the activity open so the dialog stays visible, and its ok
			// listener hands control back to the entity, while the toast branch finishes the
			// activity at once.
			return;
		} else if (type == BusinessConfig.TYPE_SHOW_TOAST) {
			MyApplication.getInstance().setRingChanged(true);
			entity.toast(result.getReturnDesc());
			entity.mActivity.setResult(Activity.RESULT_OK);
			entity.mActivity.finish();

			if (null != entity.mSetColoRingInfo) {
				entity.analyseShareEvent(entity.mSetColoRingInfo, "108");
			} else if (null != entity.mSetColorRingDym) {
				entity.analyseSetEvent(entity.mCurResType, entity.mSetColorRingDym, "108");
			}
			return;
		} else if (type == BusinessConfig.TYPE_TOAST_NO_UPDATE) {
			entity.toast(result.getReturnDesc());
			entity.mActivity.setResult(Activity.RESULT_OK);
			entity.mActivity.finish();
			return;
		}

	}

	SetColorRingResultRunnable(SelectRingViewEntity entity, int type,
			BaseResult result) {
		super();
		this.entity = entity;
		this.type = type;
		this.result = result;
	}

	final SelectRingViewEntity entity;
	final int type;
	final BaseResult result;
}
