package com.iflytek.player;

/**
 * States of the preview player: UNINIT before the engine has a player or after release, READY when
 * idle, OPENING while the source is opened, PREPARE while the device's player prepares it, then
 * PLAYING or PAUSED.
 */
public enum PlayState {
	UNINIT, READY, OPENING, PREPARE, PLAYING, PAUSED
}
