package com.iflytek.ui.create;

import android.graphics.Bitmap;

/**
 * An entry of the voice-change gallery (VoiceChangeAdapter): a voice role with its picture.
 */
public interface VoiceChangeDataInterface {

	int getPicType();

	String getTitle();

	int getId();

	Bitmap getBitmap();

	String getPicName();

	void setBitmap(Bitmap bitmap);
}
