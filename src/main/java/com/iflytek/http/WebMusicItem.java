package com.iflytek.http;

import java.io.File;

/**
 * A file that WebDownloader fetches: its url, the name it is stored under, where it went and how much
 * of it has arrived.
 */
public class WebMusicItem {
	private String mFileDownloadUrl;
	private String mFileName;
	private String mFilePath;
	private volatile int mCurrentDownloadingSize;
	private volatile int mFileLength;

	public String getFileDownloadUrl() {
		return mFileDownloadUrl;
	}

	public void setFileDownloadUrl(String url) {
		mFileDownloadUrl = url;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	/** The stored file's full path (null before a download has started). */
	public String getFilePath() {
		return mFilePath == null ? null : getStoredFileName();
	}

	void setFilePath(String path) {
		mFilePath = path;
	}

	/** The stored file's full path. */
	public String getStoredFileName() {
		return new File(mFilePath, mFileName).getAbsolutePath();
	}

	public int getCurrentDownloadingSize() {
		return mCurrentDownloadingSize;
	}

	void setCurrentDownloadingSize(int size) {
		mCurrentDownloadingSize = size;
	}

	public int getFileLength() {
		return mFileLength;
	}

	void setFileLength(int length) {
		mFileLength = length;
	}
}
