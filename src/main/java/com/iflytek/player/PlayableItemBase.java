package com.iflytek.player;

/**
 * Base of the items the app plays: keeps the description (for a streamed item, the temp file
 * its data is saved to).
 */
public abstract class PlayableItemBase extends PlayableItem {

	private String description;

	@Override
	public void setDescription(String desc) {
		this.description = desc;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.MEDIA_PLAYER;
	}
}
