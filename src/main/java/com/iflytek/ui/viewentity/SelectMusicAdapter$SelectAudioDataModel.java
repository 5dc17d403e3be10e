package com.iflytek.ui.viewentity;

/**
 * A row of SelectMusicAdapter: an audio with a title.
 */
public interface SelectMusicAdapter$SelectAudioDataModel extends SelectAudioDataModel {

	String getTitle();
}
