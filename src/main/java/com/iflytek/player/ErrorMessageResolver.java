package com.iflytek.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.iflytek.colorringshow.R;

/**
 * Turns a player error code (MediaPlayer's extra, or an HTTP status from the url loader) into the
 * text shown to the user.
 */
public class ErrorMessageResolver {

	public static String resolve(Context context, int extra) {
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			return context.getString(R.string.player_error_io);
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			return context.getString(R.string.player_error_unsupported);
		default:
			return context.getString(R.string.player_error_unknown);
		}
	}
}
