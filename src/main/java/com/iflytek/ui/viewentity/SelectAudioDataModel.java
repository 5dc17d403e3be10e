package com.iflytek.ui.viewentity;

/**
 * A row of SelectMusicAdapter: an audio with a title (a phone's AudioInfo or a server's
 * FriendsDymInfo).
 */
public interface SelectAudioDataModel {

	String getTitle();
}
