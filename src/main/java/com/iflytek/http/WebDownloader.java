package com.iflytek.http;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a WebMusicItem's url into a folder on its own thread, into a ".tmp" file renamed to the
 * item's name at the end, and tells the listener: started, progress, the whole file (onProgressMax),
 * completed; or an error, a folder that can't be written (onSdcardInvalid) or too little room in it
 * (onSdcardSpaceError). stop() ends it and the listener hears no more.
 */
public class WebDownloader implements Runnable {
	private final WebMusicItem mItem;
	private final File mDir;
	private final boolean mOverwrite;
	private BackgroundPoolRequestListener mListener;
	private volatile boolean mStopped;

	/** overwrite: fetch the file again even when it is already stored. */
	public WebDownloader(WebMusicItem item, Context context, String dir, boolean overwrite) {
		mItem = item;
		mDir = new File(dir);
		mOverwrite = overwrite;
		item.setFilePath(mDir.getAbsolutePath());
	}

	public void setListener(BackgroundPoolRequestListener listener) {
		mListener = listener;
	}

	public void start() {
		new Thread(this, "WebDownloader").start();
	}

	public void stop() {
		mStopped = true;
	}

	public void cancel() {
		stop();
	}

	@Override
	public void run() {
		File target = new File(mDir, mItem.getFileName());
		if ((!mDir.isDirectory() && !mDir.mkdirs()) || !mDir.canWrite()) {
			report(3, false);
			return;
		}
		if (target.isFile() && !mOverwrite) {
			mItem.setFileLength((int) target.length());
			mItem.setCurrentDownloadingSize((int) target.length());
			report(0, false);
			return;
		}
		File temp = new File(mDir, mItem.getFileName() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mItem.getFileDownloadUrl()).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				report(2, true);
				return;
			}
			int length = conn.getContentLength();
			mItem.setFileLength(length);
			if (length > 0 && mDir.getUsableSpace() < length) {
				report(4, false);
				return;
			}
			if (!mStopped && mListener != null) {
				mListener.onDownloadStarted(mItem);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int size = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					if (mStopped) {
						return;
					}
					out.write(buf, 0, n);
					size += n;
					mItem.setCurrentDownloadingSize(size);
					if (mListener != null) {
						mListener.onProgress(mItem);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (mStopped) {
				return;
			}
			if (length <= 0) {
				mItem.setFileLength(mItem.getCurrentDownloadingSize());
			}
			if (mListener != null) {
				mListener.onProgressMax();
			}
			target.delete();
			if (!temp.renameTo(target)) {
				report(2, true);
				return;
			}
			report(0, false);
		} catch (IOException e) {
			report(2, true);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (mStopped) {
				temp.delete();
			}
		}
	}

	/** 0 completed, 2 error, 3 folder invalid, 4 no room. */
	private void report(int what, boolean canRetry) {
		BackgroundPoolRequestListener listener = mListener;
		if (mStopped || listener == null) {
			return;
		}
		switch (what) {
		case 0:
			listener.onDownloadCompleted();
			break;
		case 3:
			listener.onSdcardInvalid();
			break;
		case 4:
			listener.onSdcardSpaceError();
			break;
		default:
			listener.onError(canRetry);
			break;
		}
	}
}
