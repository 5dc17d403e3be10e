package com.iflytek.utility;

import java.util.ArrayList;

/** Hears the end of a LocalAudioScanner scan, on the scanner's thread: a list of AudioInfo. */
public interface OnLocalAudioLoadListener {

	void onLoadLocalAudioComplete(ArrayList list);
}
