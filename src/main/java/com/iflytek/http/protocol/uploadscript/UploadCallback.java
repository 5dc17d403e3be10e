package com.iflytek.http.protocol.uploadscript;

/** Hears how one block's upload ended (on the main thread): the server's result, or an error code. */
public interface UploadCallback {

	void onUploadError(int code);

	void onUploadResult(UploadScriptResult result);

	void onUploadResultV5(UploadScriptResultV5 result);
}
