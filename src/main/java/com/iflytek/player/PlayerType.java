package com.iflytek.player;

/**
 * The engine that plays an item.
 */
public enum PlayerType {
	MEDIA_PLAYER
}
