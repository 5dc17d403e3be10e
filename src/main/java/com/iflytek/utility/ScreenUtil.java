/*
 * Reads the screen width in pixels and the density scale from the context's display metrics.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * The screen's size in pixels.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Density scale, for example 2.0 on a 320 dpi screen.
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
