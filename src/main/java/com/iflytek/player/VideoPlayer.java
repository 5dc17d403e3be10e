/*
 * Adapts Android MediaPlayer callbacks for video playback: each callback updates a simple
 * playState and is forwarded to an optional VideoListener, while the surface callbacks do nothing.
 */
package com.iflytek.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.iflytek.utility.Logger;

public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,MediaPlayer.OnErrorListener,MediaPlayer.OnSeekCompleteListener{
	private MediaPlayer mediaPlayer;
	private VideoPlayState playState;
	private VideoListener videoListener;
	
	
	
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (videoListener != null){
			videoListener.onSeekComplete(mp);
		}
	}

	/**
	 * Returning false makes MediaPlayer also call onCompletion; the ERROR state set here lets
	 * onCompletion recognise that call and return to IDLE.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
	   if(mp != null){
		   mp.reset();
	   	   playState = VideoPlayState.ERROR;
	   }
	   
	   if (videoListener != null){
		   videoListener.onError(mp, what, extra);
	   }
	   Logger.info("", "视频播放出错了");
	   return false;
	}
	
	

	@Override
	public void onPrepared(MediaPlayer mp) {
		playState = VideoPlayState.PREPARED;
		if (videoListener !=null){
			videoListener.onPrepared(mp);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// A completion that follows an error is not passed on; only a normal completion sets
		// COMPLETED and notifies the listener.
		if (playState == VideoPlayState.ERROR){
			playState = VideoPlayState.IDLE;
		}else {
			playState = VideoPlayState.COMPLETED;
			if (videoListener != null){
				videoListener.onCompletion(mp);
			}	
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (videoListener != null){
			videoListener.onBufferingUpdate(mp, percent);
		}
	}
}
