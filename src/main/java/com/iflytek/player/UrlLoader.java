package com.iflytek.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.player.item.UrlPlayableItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Requests a ring's url on a worker thread (following redirects) before it is played: between
 * onUrlRequestStart and onUrlRequestEnd; a reachable url is then played as a UrlPlayableItem,
 * another answer gives onError with the HTTP status (MEDIA_ERROR_IO when there is none).
 */
public class UrlLoader {

	private static final Executor LOADER = Executors.newSingleThreadExecutor();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PlayerService context;
	private PlayerListener listener;
	private volatile int loadId = 0;

	public UrlLoader(PlayerService context) {
		this.context = context;
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void load(final String url, final PlayerService service) {
		final int id = ++loadId;
		if (listener != null) {
			listener.onUrlRequestStart();
		}
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				String playUrl = null;
				int status = MediaPlayer.MEDIA_ERROR_IO;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					status = conn.getResponseCode();
					if (status == HttpURLConnection.HTTP_OK) {
						playUrl = conn.getURL().toString();
					}
					conn.disconnect();
				} catch (Exception e) {
					status = MediaPlayer.MEDIA_ERROR_IO;
				}
				final String result = playUrl;
				final int error = status;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (id != loadId) {
							return; // cancelled or replaced
						}
						if (listener != null) {
							listener.onUrlRequestEnd();
						}
						if (result != null) {
							service.playItem(new UrlPlayableItem(result, context));
						} else if (listener != null) {
							listener.onError(error, null);
						}
					}
				});
			}
		});
	}

	public void cancel() {
		loadId++;
	}
}
