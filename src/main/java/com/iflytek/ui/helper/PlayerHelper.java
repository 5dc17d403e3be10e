package com.iflytek.ui.helper;

import android.app.Activity;
import android.content.Context;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

/**
 * The screens' way to the player that MyApplication binds at start, and its times in milliseconds.
 */
public class PlayerHelper {

	private static final PlayerHelper INSTANCE = new PlayerHelper();

	public static PlayerService getPlayer(Context context) {
		return MyApplication.getPlayerService();
	}

	public static PlayerService getPlayerService(Activity activity) {
		return MyApplication.getPlayerService();
	}

	public static PlayerHelper getInstance(Context context) {
		return INSTANCE;
	}

	/** True when there is no player or it neither plays nor opens anything. */
	public static boolean isStopped() {
		PlayerService player = MyApplication.getPlayerService();
		if (player == null) {
			return true;
		}
		PlayState state = player.getPlayState();
		return state == PlayState.READY || state == PlayState.UNINIT;
	}

	public int getDuration() {
		PlayerService player = MyApplication.getPlayerService();
		return player == null ? 0 : player.getDuration();
	}

	public int getCurrentTime() {
		PlayerService player = MyApplication.getPlayerService();
		return player == null ? 0 : player.getCurrentPosition();
	}

	public int getPlayProgress() {
		return getCurrentTime();
	}
}
