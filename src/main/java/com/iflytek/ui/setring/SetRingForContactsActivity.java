package com.iflytek.ui.setring;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.CustomBaseActivity;
import com.iflytek.ui.viewentity.SetRingForCantactsEntity;
import com.iflytek.utility.AudioInfo;

/**
 * Setting rings for the phone's contacts (extra "key_default_ring": the current ringtone, an
 * AudioInfo): its body is SetRingForCantactsEntity, which hears the picker's result.
 */
public class SetRingForContactsActivity extends CustomBaseActivity {

	private SetRingForCantactsEntity mViewEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built anew from the intent: the page takes the ringtone in its constructor.
		super.onCreate(null);
		AudioInfo ringtone = (AudioInfo) getIntent().getSerializableExtra("key_default_ring");
		mViewEntity = new SetRingForCantactsEntity(this, getApplication(), this, ringtone);
		setTitleText(mViewEntity.getTitle().toString());
		getSupportFragmentManager().beginTransaction().add(R.id.custom_content, mViewEntity).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mViewEntity.onActivityResult(requestCode, resultCode, data);
	}
}
