package com.iflytek.player;

/**
 * Kind of a playable item; items of different kinds are never equivalent.
 */
public enum PlayableItemType {
	LOCAL_FILE, URL
}
