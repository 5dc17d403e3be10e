package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * A screen whose body is a page object (BaseViewEntity, from createViewEntity()) under the title
 * bar, which shows the entity's title (refreshTitle()). The screen's results and lifecycle go on
 * to the entity.
 */
public abstract class BasePH20Activity extends CustomBaseActivity {

	protected BaseViewEntity mViewEntity;

	protected abstract BaseViewEntity createViewEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewEntity = createViewEntity();
		((ViewGroup) findViewById(R.id.custom_content)).addView(mViewEntity.getView());
		refreshTitle();
	}

	public void refreshTitle() {
		if (mViewEntity != null) {
			CharSequence title = mViewEntity.getTitle();
			setTitleText(title == null ? "" : title.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mViewEntity.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mViewEntity.onResume();
	}

	@Override
	protected void onPause() {
		mViewEntity.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mViewEntity.onDestroy();
		super.onDestroy();
	}
}
