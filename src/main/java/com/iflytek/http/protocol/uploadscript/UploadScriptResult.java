package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * The server's answer to one uploaded block: the server folder of the work (sent back with every
 * later block) and, after the last block, the work's audio URL.
 */
public class UploadScriptResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mAudioUrl;
	private String mPath;

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}
}
