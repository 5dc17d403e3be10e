package com.iflytek.upgrade;

/**
 * Hears what the user does with an update that UpdateChecker offers. A class, so that a caller
 * overrides only what it needs.
 */
public class UpdateListener {

	/** The user asked not to be reminded of this version again (UpdateChecker keeps it). */
	public void onClickUnRemind() {
	}

	/** The user declined the update. */
	public void onCancelUpdate() {
	}

	/** The new version could not be downloaded. */
	public void onDownloadFailEvent() {
	}

	/** The new version was downloaded and its install is starting. */
	public void onInstallApk() {
	}
}
