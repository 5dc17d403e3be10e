package com.iflytek.player;

/**
 * Events of the player engine and of the url loader.
 */
public interface PlayerListener {

	void onUrlRequestStart();

	void onUrlRequestEnd();

	void onPlayResumed();

	void onPlayStateChanged();

	void onPlaybackComplete();

	void onPlaybackPrepare();

	void onError(int extra, String err);

	void onPlayStateUpdated();

	void onPlayStateRefreshed();

	void onPlayStopped();

	void onBuffering(int value);

	void onStreamDataEnd();
}
