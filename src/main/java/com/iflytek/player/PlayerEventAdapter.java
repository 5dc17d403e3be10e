/*
 * Forwards each PlayerListener event, with its arguments unchanged, to the PlayerService it was
 * built with, so that code holding only a listener (such as UrlLoader) reaches the service. It
 * keeps no state of its own, and each call runs on the caller's thread.
 */
package com.iflytek.player;

/**
 * Hands the url loader's events on to the service.
 */
public class PlayerEventAdapter implements PlayerListener {

	private final PlayerService service;

	public PlayerEventAdapter(PlayerService service) {
		this.service = service;
	}

	@Override
	public void onUrlRequestStart() {
		service.onUrlRequestStart();
	}

	@Override
	public void onUrlRequestEnd() {
		service.onUrlRequestEnd();
	}

	@Override
	public void onPlayResumed() {
		service.onPlayResumed();
	}

	@Override
	public void onPlayStateChanged() {
		service.onPlayStateChanged();
	}

	@Override
	public void onPlaybackComplete() {
		service.onPlaybackComplete();
	}

	@Override
	public void onPlaybackPrepare() {
		service.onPlaybackPrepare();
	}

	/**
	 * From UrlLoader, extra is the HTTP status or MediaPlayer.MEDIA_ERROR_IO, and err is null.
	 */
	@Override
	public void onError(int extra, String err) {
		service.onError(extra, err);
	}

	@Override
	public void onPlayStateUpdated() {
		service.onPlayStateUpdated();
	}

	@Override
	public void onPlayStateRefreshed() {
		service.onPlayStateRefreshed();
	}

	@Override
	public void onPlayStopped() {
		service.onPlayStopped();
	}

	@Override
	public void onBuffering(int value) {
		service.onBuffering(value);
	}

	@Override
	public void onStreamDataEnd() {
		service.onStreamDataEnd();
	}
}
