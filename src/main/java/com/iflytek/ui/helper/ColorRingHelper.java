package com.iflytek.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.iflytek.colorringshow.R;

/**
 * Shows a ring's "set as colour ring" entry as usable (red text) or not (grey, disabled).
 */
public class ColorRingHelper {

	public static void updateColorRingView(Context context, TextView entry, TextView text, boolean usable) {
		entry.setEnabled(usable);
		text.setTextColor(usable ? context.getResources().getColor(R.color.client_normal_red)
				: Color.parseColor("#999999"));
	}
}
