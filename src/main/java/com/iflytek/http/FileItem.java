package com.iflytek.http;

import java.io.Serializable;

/**
 * A file to download: where it comes from and where it is saved.
 */
public class FileItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mUrl;
	public String mPath;

	public FileItem(String url, String path) {
		mUrl = url;
		mPath = path;
	}
}
