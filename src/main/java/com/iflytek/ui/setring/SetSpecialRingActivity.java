package com.iflytek.ui.setring;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SetSpecialRingViewEntity;
import com.iflytek.utility.ContactsFetcher;

/**
 * Gives one ring (extras "setting_ring_name" and "setting_ring_path") to a contact picked from the
 * phone's contacts (SetSpecialRingViewEntity); contacts not yet in memory are read first.
 */
public class SetSpecialRingActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity createViewEntity() {
		ContactDataManager contacts = ContactDataManager.getInstance();
		if (contacts.needReload()) {
			contacts.setContacts(ContactsFetcher.read(this, false));
		}
		return new SetSpecialRingViewEntity(this, getApplication(), this, getIntent().getStringExtra("setting_ring_name"),
				getIntent().getStringExtra("setting_ring_path"), contacts.getContactList(), true);
	}
}
