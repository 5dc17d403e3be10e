/*
 * Base type for anything the player can play: subclasses give the item type, player kind and
 * content comparison, while the defaults describe a playable, non-buffering, non-cacheable,
 * non-live item with no URL.
 */
package com.iflytek.player;

import java.io.IOException;

public abstract class PlayableItem {

	protected abstract boolean isSameContent(PlayableItem item);

	public abstract PlayableItemType getType();

	public abstract PlayerType getPlayerType();

	public boolean isBuffering() {
		return false;
	}

	public boolean isCacheable() {
		return false;
	}

	public boolean isPlayable() {
		return true;
	}

	public boolean isLive() {
		return false;
	}

	public String getUrl() {
		return null;
	}

	/**
	 * release resource after its play
	 * 
	 * @throws IOException
	 */
	public void release() throws IOException {

	}

	/**
	 * Is the received item equal to this one
	 */
	public boolean isEquivalentTo(PlayableItem item) {
		// Content is compared only when both items report the same type, so isSameContent can
		// assume a matching type; a null item gives false.
		if (item != null && getType() == item.getType()) {
			return isSameContent(item);
		}
		return false;
	}

	public void setDescription(String desc) {

	}
}
