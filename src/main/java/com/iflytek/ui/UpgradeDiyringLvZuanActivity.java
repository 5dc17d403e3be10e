package com.iflytek.ui;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UpgradeDiyringLvzuanEntity;

/**
 * The membership page (UpgradeDiyringLvzuanEntity): the user's DIY/VIP status, its fees, and
 * "open".
 */
public class UpgradeDiyringLvZuanActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity createViewEntity() {
		return new UpgradeDiyringLvzuanEntity(this, getApplication(), this);
	}
}
