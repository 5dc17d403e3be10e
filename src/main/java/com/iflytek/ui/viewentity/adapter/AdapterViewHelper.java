package com.iflytek.ui.viewentity.adapter;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

/**
 * Small helpers of the list adapters.
 */
public class AdapterViewHelper {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The row view of an adapter position while it is on screen, else null. */
	public static View getVisibleItemView(int position, ListView listView) {
		int child = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
		return child >= 0 && child < listView.getChildCount() ? listView.getChildAt(child) : null;
	}
}
