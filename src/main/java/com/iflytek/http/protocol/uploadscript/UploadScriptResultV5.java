package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/** A block's answer in the later protocol form, where the server folder is the work's audio URL. */
public class UploadScriptResultV5 extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mServerAudioUrl;
}
