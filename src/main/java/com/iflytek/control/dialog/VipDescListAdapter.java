package com.iflytek.control.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.iflytek.colorringshow.R;

/**
 * The list of what the membership gives (R.array.vip_desc), one line a row.
 */
public class VipDescListAdapter extends ArrayAdapter<String> {

	public VipDescListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.vip_desc));
	}
}
