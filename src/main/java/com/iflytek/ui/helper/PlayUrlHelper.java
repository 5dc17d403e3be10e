package com.iflytek.ui.helper;

import android.content.Context;

import java.io.File;

/**
 * What to play for a ring's audio url: its cache file when that is there, else the url itself.
 */
public class PlayUrlHelper {

	public static String getPlayUrl(Context context, String url) {
		String path = DownloadPathHelper.getInstance().getCacheFilePath(url);
		return new File(path).exists() ? path : url;
	}
}
