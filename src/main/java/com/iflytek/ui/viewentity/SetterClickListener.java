package com.iflytek.ui.viewentity;

import android.view.View;

/**
 * The set button of a contacts row: tells the adapter's listener the row's position.
 */
class SetterClickListener implements View.OnClickListener {
	private final MyContactsAdapter mAdapter;
	private final int mPosition;

	SetterClickListener(MyContactsAdapter adapter, int position) {
		mAdapter = adapter;
		mPosition = position;
	}

	@Override
	public void onClick(View v) {
		if (mAdapter.mListener != null) {
			mAdapter.mListener.onSetContactRing(mPosition);
		}
	}
}
