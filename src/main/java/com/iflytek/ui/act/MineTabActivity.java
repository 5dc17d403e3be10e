package com.iflytek.ui.act;

import android.content.Intent;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.create.BaseDiyTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.MineTabFragment;

/** The Mine screen that the main screen's "me" icon opens: the same page as tab 3. */
public class MineTabActivity extends BaseDiyTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		return new MineTabFragment();
	}

	@Override
	public String getMenuTitle() {
		return getString(R.string.tab_4);
	}
}
