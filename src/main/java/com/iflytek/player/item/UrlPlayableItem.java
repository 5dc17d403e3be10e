package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayableItemBase;
import com.iflytek.player.PlayableItemType;

/**
 * A ring preview streamed from its url (or played from the cache file the url helper gave).
 */
public class UrlPlayableItem extends PlayableItemBase {

	private final String url;
	/** the audio format of the stream (4 for aac), for an engine that decodes it itself */
	private int streamType;

	public UrlPlayableItem(String url, Context context) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	@Override
	public boolean isBuffering() {
		return true;
	}

	@Override
	public PlayableItemType getType() {
		return PlayableItemType.URL;
	}

	@Override
	protected boolean isSameContent(PlayableItem item) {
		return url != null && url.equals(item.getUrl());
	}
}
