package com.iflytek.ui;

import com.iflytek.colorringshow.R;
import com.iflytek.control.dialog.DialogClickListener;
import com.iflytek.ui.create.LocalMusicEditFragment;

/**
 * The confirm of leaving tab 1 with unsaved work: OK drops the work and goes to the tab that was
 * chosen, through the screen's own tab click.
 */
class ExitConfirmListener implements DialogClickListener {
	private static final int[] TAB_VIEWS = { R.id.tab_1_view, R.id.tab_2_view, R.id.tab_3_view, R.id.tab_4_view };

	private final HomeTabFragmentActivity mActivity;
	private final LocalMusicEditFragment mFragment;
	private final int mTab;

	ExitConfirmListener(HomeTabFragmentActivity activity, LocalMusicEditFragment fragment, int tab) {
		mActivity = activity;
		mFragment = fragment;
		mTab = tab;
	}

	@Override
	public void onClickOk() {
		mFragment.resetData();
		mActivity.onClick(mActivity.findViewById(TAB_VIEWS[mTab]));
	}

	@Override
	public void onClickCancel() {
	}
}
