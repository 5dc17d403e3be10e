package com.iflytek.ui.fragment;

/**
 * Shows the wait dialog of a contacts fetch (id 123, which onTimeout and onCancel stop).
 */
class ContactsLoadRunnable implements Runnable {
	private final BaseBLIVFragment mFragment;

	ContactsLoadRunnable(BaseBLIVFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		if (mFragment.mContactsFetcherHelper != null) {
			mFragment.showWaitDialog(true, 0, 123);
		}
	}
}
