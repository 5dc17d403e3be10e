package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayableItemBase;
import com.iflytek.player.PlayableItemType;

/**
 * A local audio file (a cached ring, or a system ringtone) played from its path.
 */
public class PlaceholderPlayableItem extends PlayableItemBase {

	private final String path;

	public PlaceholderPlayableItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public PlayableItemType getType() {
		return PlayableItemType.LOCAL_FILE;
	}

	@Override
	protected boolean isSameContent(PlayableItem item) {
		return path != null && path.equals(((PlaceholderPlayableItem) item).path);
	}
}
