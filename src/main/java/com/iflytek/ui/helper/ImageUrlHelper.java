package com.iflytek.ui.helper;

import android.content.Context;
import android.net.Uri;

import com.iflytek.ui.AppContext;

import java.io.File;

/**
 * The URI to load an image from: a full URL as it is, a file of the phone as a file URI, and a
 * path the server gives relative to its own address.
 */
public class ImageUrlHelper {

	public static String getImageUrl(Context context, String url) {
		if (url.contains("://")) {
			return url;
		}
		if (new File(url).isFile()) {
			return Uri.fromFile(new File(url)).toString();
		}
		String base = AppContext.getInstance().getConfigInfo().getBaseUrl();
		return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
	}
}
