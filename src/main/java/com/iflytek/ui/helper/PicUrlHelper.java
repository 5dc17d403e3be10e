package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.ui.AppContext;

/** A picture's full URL: a name the server gives without a host is taken from the server's address. */
public class PicUrlHelper {

	public static String getPicUri(Context context, String name) {
		if (name.startsWith("http://") || name.startsWith("https://")) {
			return name;
		}
		String base = AppContext.getInstance().getConfigInfo().getBaseUrl();
		return base + (base.endsWith("/") || name.startsWith("/") ? "" : "/") + name;
	}
}
