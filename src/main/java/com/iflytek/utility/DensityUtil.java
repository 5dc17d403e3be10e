package com.iflytek.utility;

import android.content.Context;

/**
 * Converts dp and sp sizes to pixels for the screen's density.
 */
public class DensityUtil {

	public static int dip2px(float dpValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(float spValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	/** sp to px for the given density. */
	public static int spToPx(float spValue, float density) {
		return (int) (spValue * density + 0.5f);
	}
}
