package com.iflytek.http;

/**
 * Receives what HttpInputStreamMgr reads, to save it while it is played.
 */
public interface StreamSaver {

	/** data holds length bytes read, from index 0. */
	void onData(byte[] data, int length);

	void onSaveComplete();

	/** -2: the connection failed. */
	void onError(int error);
}
