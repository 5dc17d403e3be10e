/*
 * Each play releases the previous MediaPlayer and creates a new one. Posted work compares its
 * player or item against the current one, so results for a replaced play are dropped. state goes
 * READY, OPENING, PREPARE, PLAYING, with PAUSED between pause and resume. It returns to READY on
 * stop, completion or error, and becomes UNINIT after release. OPENER and SAVER are single-thread
 * executors shared by all engines, so opens run one at a time and saves queue behind each other.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.iflytek.player.item.PlaceholderPlayableItem;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The preview engine on the device's android.media.MediaPlayer. A play goes OPENING (the source is
 * set, on a worker thread when asyncOpen), PREPARE (prepareAsync), then PLAYING; its events go to
 * the listener on the main thread. A streamed item with a description has its url saved to that
 * file meanwhile, and onStreamDataEnd tells when the file is whole.
 */
public class MediaPlayerEngine implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener {

	/**
	 * Shared across engines, so one slow setDataSource delays the next open.
	 */
	private static final Executor OPENER = Executors.newSingleThreadExecutor();
	/**
	 * Downloads run one at a time, so a new play's save waits behind an unfinished one.
	 */
	private static final Executor SAVER = Executors.newSingleThreadExecutor();

	private final boolean asyncOpen;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private PlayerListener listener;
	private MediaPlayer mediaPlayer;
	private PlayableItem item;
	private PlayState state = PlayState.READY;
	/**
	 * True from prepareAsync until onPrepared or any release.
	 */
	private boolean preparing = false;

	public MediaPlayerEngine(boolean asyncOpen) {
		this.asyncOpen = asyncOpen;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void play(PlayableItem item) {
		// Releasing first means a pending open or save for the old item finds mediaPlayer or item
		// changed and does nothing.
		releasePlayer();
		// A placeholder item plays its local path, and any other item plays its url.
		final String source = item instanceof PlaceholderPlayableItem
				? ((PlaceholderPlayableItem) item).getPath() : item.getUrl();
		final MediaPlayer mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		if (context != null) {
			mp.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		}
		mp.setOnPreparedListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		mp.setOnBufferingUpdateListener(this);
		mediaPlayer = mp;
		this.item = item;
		state = PlayState.OPENING;
		// A PlayableItemBase's description is used as the file path the stream is saved to. Only
		// sources starting with "http" are saved, so an https url with a description is downloaded
		// and a local path is not.
		String saveTo = item instanceof PlayableItemBase ? ((PlayableItemBase) item).getDescription() : null;
		if (saveTo != null && source.startsWith("http")) {
			save(item, source, saveTo);
		}
		// With asyncOpen false, setDataSource runs on the calling thread and may block it.
		if (asyncOpen) {
			OPENER.execute(new Runnable() {
				@Override
				public void run() {
					final boolean opened = open(mp, source);
					handler.post(new Runnable() {
						@Override
						public void run() {
							onOpened(mp, opened);
						}
					});
				}
			});
		} else {
			onOpened(mp, open(mp, source));
		}
	}

	private static boolean open(MediaPlayer mp, String source) {
		try {
			mp.setDataSource(source);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void save(final PlayableItem played, final String url, final String path) {
		SAVER.execute(new Runnable() {
			@Override
			public void run() {
				final boolean saved = download(url, path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only the item still playing hears onStreamDataEnd, and a failed download
						// sends nothing.
						if (saved && played == item && listener != null) {
							listener.onStreamDataEnd();
						}
					}
				});
			}
		});
	}

	private static boolean download(String url, String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			// The file at path is created or overwritten.
			OutputStream out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void onOpened(MediaPlayer mp, boolean opened) {
		if (mp != mediaPlayer) {
			return; // stopped or replaced while opening
		}
		if (!opened) {
			// A failed open goes through the same onError path, so the listener gets onError with
			// MEDIA_ERROR_IO as extra.
			onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			return;
		}
		state = PlayState.PREPARE;
		preparing = true;
		if (listener != null) {
			listener.onPlaybackPrepare();
		}
		// onPrepared or onError follows, unless the player is released first.
		mp.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != mediaPlayer) {
			return;
		}
		preparing = false;
		mp.start();
		state = PlayState.PLAYING;
		if (listener != null) {
			listener.onPlayResumed();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released at the end of each play, so getPosition and getDuration return 0
		// afterwards.
		releasePlayer();
		state = PlayState.READY;
		if (listener != null) {
			listener.onPlaybackComplete();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not also
		// called.
		releasePlayer();
		state = PlayState.READY;
		if (listener != null) {
			// Only extra reaches the listener, and what is dropped.
			listener.onError(extra, null);
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (listener != null) {
			listener.onBuffering(percent);
		}
	}

	public boolean pause() {
		// Pausing is allowed only while PLAYING, so in OPENING or PREPARE it returns false and
		// changes nothing.
		if (state != PlayState.PLAYING) {
			return false;
		}
		mediaPlayer.pause();
		state = PlayState.PAUSED;
		if (listener != null) {
			listener.onPlayStateChanged();
		}
		return true;
	}

	public void resume() {
		// Only a PAUSED engine resumes, and otherwise the call does nothing.
		if (state == PlayState.PAUSED) {
			mediaPlayer.start();
			state = PlayState.PLAYING;
			if (listener != null) {
				listener.onPlayResumed();
			}
		}
	}

	public void stop() {
		// With no player (already stopped, completed or failed), no onPlayStopped is sent.
		if (mediaPlayer != null) {
			releasePlayer();
			state = PlayState.READY;
			if (listener != null) {
				listener.onPlayStopped();
			}
		}
	}

	public void release() {
		releasePlayer();
		// UNINIT marks a released engine, but play does not check state, so it can still create a
		// new player.
		state = PlayState.UNINIT;
	}

	private void releasePlayer() {
		// Cleared before release, so isPreparing is false once the player is gone.
		preparing = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public PlayState getState() {
		return state;
	}

	public int getPosition() {
		// 0 when no player exists, for example after completion or stop.
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	public boolean isPreparing() {
		return preparing;
	}
}
