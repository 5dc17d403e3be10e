package com.iflytek.ui.helper;

import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;

/** Hears how a MultiFileUploader upload ended: the last block's result, or an error code. */
public interface UploadListener {

	void onUploadComplete(UploadScriptResult result);

	void onUploadError(int code);

	void onUploadV5Complete(UploadScriptResultV5 result);
}
