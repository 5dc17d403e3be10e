package com.iflytek.http.protocol.uploadscript;

/**
 * The upload of a work's audio ("uploadscript"): the blocks of the file as Uploader sends them,
 * each answered by an UploadScriptResult.
 */
public class UploadScriptRequest extends Uploader {
}
