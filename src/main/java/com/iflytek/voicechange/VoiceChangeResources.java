package com.iflytek.voicechange;

import android.content.Context;

/** The voice-change pictures that ship with the app, found by their drawable name (0 when absent). */
public class VoiceChangeResources {

	public static int getPicResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
