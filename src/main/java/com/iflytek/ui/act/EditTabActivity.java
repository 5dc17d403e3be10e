package com.iflytek.ui.act;

import android.content.Intent;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.create.BaseDiyTitleFragmentActivity;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.BaseFragment;

/** The edit screen that the main screen's edit icon opens: the same editor as tab 1. */
public class EditTabActivity extends BaseDiyTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		return new LocalMusicEditFragment();
	}

	@Override
	public String getMenuTitle() {
		return getString(R.string.create_work_title);
	}
}
