package com.iflytek.ui.viewentity;

import android.view.View;

/**
 * A tap on a contacts row outside its buttons: the row takes it, and nothing else happens.
 */
class ItemClickListener implements View.OnClickListener {

	ItemClickListener(MyContactsAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
	}
}
