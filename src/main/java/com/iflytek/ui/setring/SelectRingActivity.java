package com.iflytek.ui.setring;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SelectRingViewEntity;

/**
 * The ring picker (SelectRingViewEntity); extra "type" 0 colour ring, 1 ringtone, 2 alarm, 3 SMS.
 */
public class SelectRingActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity createViewEntity() {
		return new SelectRingViewEntity(this, getApplication(), this);
	}
}
