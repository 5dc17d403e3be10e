package com.iflytek.ui.create;

/**
 * Callbacks from SaveCommentRingDlg. onSaveComplte gets the work name and the uploaded audio URL.
 */
public abstract interface SaveCommentRingDlg$OnSaveEventListener {
	public abstract void onSaveCannel(String name);

	public abstract void onSaveComplte(String name, String url);

	public abstract void onSaveError();

}
