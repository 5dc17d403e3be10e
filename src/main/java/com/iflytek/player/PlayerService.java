/*
 * Runs as an Android service that owns one MediaPlayerEngine, tracks the current and last played
 * item, and turns engine callbacks into local broadcasts. Clients bind through PlayerBinder and
 * call playItem, playUrl, pausePlayback or stopPlayback; URL playback goes through UrlLoader with
 * a PlayerEventAdapter as its listener. Media-eject, airplane-mode, phone-state and SMS receivers
 * are registered in onCreate and removed in onDestroy. requestSuspend and releaseSuspend interrupt
 * playback and later restore it from the action recorded in pendingAction. The service also arms
 * and cancels a local push alarm through PushHelper, both at creation and on two dedicated start
 * actions.
 */
package com.iflytek.player;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PushHelper;
import com.iflytek.utility.ApnObserver;
import com.iflytek.utility.Logger;
import com.iflytek.utility.NoDisturbPhoneListener;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.PhoneStateReceiver;
import com.iflytek.utility.SmsReceiver;

import java.io.IOException;

@TargetApi(5)
public class PlayerService extends Service implements PlayerListener
{

	private PlayerBinder binder = new PlayerBinder(this);
	PlayableItem currentItem = null;
	private PlayableItem lastItem = null;
	private UrlLoader urlLoader;
	/**
	 * Stays -1 until onStart records a start id; stopService hands the latest recorded id to
	 * stopSelf, which stops the service only if no newer start request has arrived.
	 */
	private int startId = -1;

	private PhoneStateReceiver phoneStateReceiver;
	private final SmsReceiver smsReceiver = new SmsReceiver();
	private NoDisturbPhoneListener phoneStateListener;
    private PushHelper pushHelper;
	private void registerReceivers()
	{
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_EJECT");
        // The eject broadcast carries a file URI, so the filter needs this data scheme to match it
        // at all.
        intentFilter.addDataScheme("file");
        registerReceiver(this.mediaEjectReceiver, intentFilter);

        intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(this.airplaneModeReceiver, intentFilter);
        
        IntentFilter phoneIntentFilter = new IntentFilter(
				TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Integer.MAX_VALUE requests the highest delivery priority among receivers for this
		// action.
		phoneIntentFilter.setPriority(Integer.MAX_VALUE);
		phoneStateReceiver = new PhoneStateReceiver();
		registerReceiver(phoneStateReceiver, phoneIntentFilter);

		IntentFilter smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		smsIntentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, smsIntentFilter);
	}
	
	/**
	 * Must mirror registerReceivers; unregistering a receiver that was never registered throws, so
	 * this only works after onCreate has run.
	 */
	private void unregisterReceivers()
	{
        unregisterReceiver(this.mediaEjectReceiver);
        unregisterReceiver(this.airplaneModeReceiver);
		unregisterReceiver(this.phoneStateReceiver);
		unregisterReceiver(this.smsReceiver);
	}

	private void stopService()
	{
		Logger.info("PlayerService", "停止服务");
		stopSelf(startId);
	}

	private MediaPlayerEngine player = null;
	/**
	 * Set when a suspend arrives while the engine is still preparing; onPlayResumed then pauses at
	 * once, and onPlayStopped or resumeAfterSuspend clears it.
	 */
	private boolean resumePending = false;

	private boolean keepAlive = false;

	/**
	 * True between requestSuspend and releaseSuspend; resumeAfterSuspend does nothing while it is
	 * set.
	 */
	private boolean suspended = false;
	private String currentUrl = null;
	/**
	 * 0 before any suspend and -1 when nothing is to be restored; 1, 2 and 3 record what
	 * suspendPlayback interrupted: an open or prepare that was stopped and must be replayed,
	 * playback that was paused and must be resumed, or an engine that was still preparing.
	 */
	private int pendingAction = 0;
	StatsReporter statsReporter;

	@Override
	public void onCreate()
	{
		super.onCreate();

		this.player = new MediaPlayerEngine(true);
		this.player.setContext(this);
		this.player.setListener(this);

		phoneStateListener = new NoDisturbPhoneListener((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));

		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes go to the no-disturb listener, which holds the AudioManager;
		// setNoDisturb later changes its mode.
		manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// The observer's callbacks are posted through a Handler created on the thread running
		// onCreate.
		this.getContentResolver().registerContentObserver(Uri.parse("content://telephony/carriers/preferapn"), false, new ApnObserver(this, new Handler()));
		registerReceivers();
        this.urlLoader = new UrlLoader(this);

        pushHelper = new PushHelper(this);
        // Re-arms a set alarm with what is left of the configured interval (in seconds) since the
        // last push, e.g. a 3600 s interval with the last push 1000 s ago gives 3,600,000 −
        // 1,000,000 = 2,600,000 ms.
        if(pushHelper.isAlarmSet())
        {
            long last_push_time = pushHelper.getLastPushTime();
            if(last_push_time > 0)
            {
                long interval = 0;
                if(last_push_time != 0)
                {
                    QueryConfigsResult queryConfigsResult = MyApplication.getInstance().getQueryConfigsResult();
                    if(queryConfigsResult != null && queryConfigsResult.mLocalPushConfig != null && queryConfigsResult.mLocalPushConfig.interval > 0)
                    {
                        interval = queryConfigsResult.mLocalPushConfig.interval * 1000 - (System.currentTimeMillis() - last_push_time);
                    }
                }
                // Falls back to 30 seconds when no positive interval is configured or the interval
                // has already passed.
                if(interval > 0)
                    pushHelper.setAlarm(interval);
                else
                    pushHelper.setAlarm(30000L);
            }
        }
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return this.binder;
	}

	@Override
	public void onRebind(Intent intent)
	{
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		// Stops only when the engine is READY and keepAlive is off; returning true makes Android
		// call onRebind rather than onBind for the next client.
		if (getPlayState() == PlayState.READY && !this.keepAlive)
		{
			stopService();
		}
		return true;
	}

	@Override
	public void onDestroy()
	{
		if (getPlayState() == PlayState.PLAYING
				|| getPlayState() == PlayState.OPENING)
		{
			Logger.debug("somusic", "stop service when is playing");
		}

		this.player.release();
		detachPlayerListener();

		unregisterReceivers();

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
    {
        // The two push-alarm actions are handled and return early without updating startId.
        if(intent != null){
            if("start_local_push_alarm".equals(intent.getAction())){
                startLocalPushAlarm();
                return;
            }else if("cancel_local_push_alarm".equals(intent.getAction())){
                cancelLocalPushAlarm();
                return;
            }
        }
        this.startId = startId;
	}

    private void startLocalPushAlarm()
    {
        if(pushHelper == null)
        {
            pushHelper = new PushHelper(this);
        }

        QueryConfigsResult queryConfigsResult = MyApplication.getInstance().getQueryConfigsResult();
        if(queryConfigsResult != null && queryConfigsResult.mLocalPushConfig != null) {
            // The interval is converted from seconds to milliseconds; refresh runs even when no
            // alarm is set.
            if(queryConfigsResult.mLocalPushConfig.isalarm && queryConfigsResult.mLocalPushConfig.interval > 0){
                pushHelper.setAlarm(queryConfigsResult.mLocalPushConfig.interval * 1000L);
            }
        }
        pushHelper.refresh();
    }

    private void cancelLocalPushAlarm()
    {
        if(pushHelper == null)
        {
            pushHelper = new PushHelper(this);
        }
        pushHelper.cancelAlarm();
        pushHelper.refresh();
    }

	public boolean pausePlayback()
	{
		boolean value = this.player.pause();
		// false leaves the foreground state but keeps the notification shown.
		stopForeground(false);
		return value;
	}

	public void stopPlayback()
	{
		this.currentUrl = null;
		this.player.stop();
		stopForeground(false);
		clearCurrent();
	}

	private void clearCurrent()
	{
		this.currentUrl = null;
		currentItem = null;
	}

	public void playItem(PlayableItem item)
	{
		PlayableItem previous = this.currentItem;
		stopPlayback();
		// setCurrentItem releases the previous item
		this.currentItem = previous;
		setCurrentItem(item);
		// By now currentItem and lastItem hold the new item and playitem_changed has been
		// broadcast, before the engine starts it.
		this.player.play(item);
	}

	public void playUrl(String url)
	{
        // Created lazily because releaseUrlLoader sets the field to null.
        if(this.urlLoader == null){
            if(this.urlLoader == null) {
                this.urlLoader = new UrlLoader(this);
            }
        }
        this.urlLoader.setListener(playerListener);
        this.urlLoader.load(url, this);
	}

	private PlayerListener playerListener = new PlayerEventAdapter(this);

	final void releaseUrlLoader()
	{
		// Cancels any load in progress before dropping the loader; the next playUrl creates a
		// fresh one.
		if (this.urlLoader != null)
		{
			this.urlLoader.cancel();
			this.urlLoader = null;
		}
	}

	public void detachPlayerListener()
	{
		this.player.setListener(null);
	}

	public PlayState getPlayState()
	{
		return this.player.getState();
	}

	public boolean isPlayingOrPaused()
	{
		return getPlayState() == PlayState.PLAYING
				|| getPlayState() == PlayState.PAUSED;
	}

	public int getCurrentPosition()
	{
		// Position and duration read as 0 outside PLAYING and PAUSED, so callers need no state
		// check.
		return isPlayingOrPaused() ? this.player.getPosition() : 0;
	}

	public int getDuration()
	{
		return isPlayingOrPaused() ? this.player.getDuration() : 0;
	}

	public PlayableItem getCurrentItem()
	{
		return this.currentItem;
	}

	public PlayableItem getLastItem()
	{
		return this.lastItem;
	}

	public void setCurrentItem(PlayableItem item)
	{
		// Releases the outgoing item first; an IOException is only printed, so the switch always
		// completes.
		if (this.currentItem != null)
		{
			try
			{
				this.currentItem.release();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		this.currentItem = item;
		// lastItem survives clearCurrent, so getLastItem still answers after playback stops.
		this.lastItem = item;

		sendLocalBroadcast(new Intent("com.iflytek.ringdiy.playitem_changed"));
	}

	private void broadcastError(int errorWhat, String err)
	{
		Intent intent = new Intent("com.iflytek.ringdiy.playbackerror");
		intent.putExtra("playerrorcode", errorWhat);
		if (err != null)
		{
			intent.putExtra("playerrordesc", err);
		}
		sendLocalBroadcast(intent);
	}

	private void broadcastAction(String action)
	{
		Intent intent = new Intent(action);
		// Each action is reported to statsReporter, when one is set, before the local broadcast
		// goes out.
		if (statsReporter != null)
		{
			statsReporter.report(action);
		}
		sendLocalBroadcast(intent);
	}

	@Override
	public void onUrlRequestStart()
	{
		Intent intent = new Intent("com.iflytek.ringdiy.requesturl.start");
		sendLocalBroadcast(intent);
	}

	@Override
	public void onUrlRequestEnd()
	{
		Intent intent = new Intent("com.iflytek.ringdiy.requesturl.end");
		sendLocalBroadcast(intent);
	}

	@Override
	public void onPlayResumed()
	{
		broadcastAction("com.iflytek.ringdiy.playstatechanged");
		// Completes a suspend that arrived during preparation: the engine has just resumed, so it
		// is paused straight away.
		if (this.resumePending)
		{
			this.resumePending = false;
			pausePlayback();
		}
	}

	@Override
	public void onPlayStateChanged()
	{
		broadcastAction("com.iflytek.ringdiy.playstatechanged");
	}

	@Override
	public void onPlaybackComplete()
	{
		currentUrl = null;
		broadcastAction("com.iflytek.ringdiy.playbackcomplete");
	}

	@Override
	public void onPlaybackPrepare()
	{
		broadcastAction("com.iflytek.ringdiy.playbackprepare");
	}

	@Override
	public void onError(int extra, String err)
	{
		switch (extra)
		{
		default:
			if (err == null)
			{
				// A missing message is looked up from the code; the description extra is added
				// only if the result is non-null.
				err = ErrorMessageResolver.resolve(PlayerService.this, extra);
			}
			broadcastError(extra, err);
			return;
		}
	}

	private final BroadcastReceiver mediaEjectReceiver = new MediaEjectReceiver(
			this);

    private final BroadcastReceiver airplaneModeReceiver = new AirplaneModeReceiver(this);

	@Override
	public void onPlayStateUpdated()
	{
		broadcastAction("com.iflytek.ringdiy.playstatechanged");
	}

	@Override
	public void onPlayStateRefreshed()
	{
		broadcastAction("com.iflytek.ringdiy.playstatechanged");
	}

	@Override
	public void onPlayStopped()
	{
		broadcastAction("com.iflytek.ringdiy.playstatechanged");
		// A stop ends any suspend that arrived during preparation, so a later resume must not
		// pause again.
		this.resumePending = false;
	}

	@Override
	public void onBuffering(int value)
	{
		Intent intent = new Intent("com.iflytek.ringdiy.buffering");
		intent.putExtra("buffervalue", value);
		sendLocalBroadcast(intent);
	}

	public void sendLocalBroadcast(Intent intent)
	{
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public void suspendPlayback()
	{
		// Acts only when no interrupted action is recorded, so a second suspend cannot overwrite
		// what the first must restore.
		if (this.pendingAction <= 0)
		{
			this.pendingAction = -1;
			// Nothing is stopped while preparing; resumePending makes onPlayResumed pause as soon
			// as playback starts.
			if (this.player.isPreparing())
			{
				this.pendingAction = 3;
				this.resumePending = true;
			} else
			{
				// Other states leave pendingAction at -1, so resume does nothing, e.g. a suspend
				// while PAUSED keeps the existing pause.
				switch (getPlayState())
				{
				case PREPARE:
				case OPENING:
					this.pendingAction = 1;
					this.player.stop();
					break;
				case PLAYING:
					this.pendingAction = 2;
					this.player.pause();
				}
			}
		}
	}

	public void resumeAfterSuspend()
	{
		if (this.suspended)
		{
			return;
		} else
		{
			// Example: a suspend while PLAYING records 2 and pauses; releaseSuspend clears
			// suspended, this resumes the engine and resets pendingAction to -1.
			if (this.pendingAction > 0)
			{
				switch (this.pendingAction)
				{
				case 1:
					this.player.play(this.currentItem);
					break;
				case 2:
					this.player.resume();
					break;
				case 3:
					// still preparing: keep the pending action for a later resume
					if (this.player.isPreparing())
					{
						this.pendingAction = 3;
						return;
					}
					// If onPlayResumed has not fired yet, clearing the flag lets playback
					// continue; otherwise it already paused the engine, which is resumed here.
					if (this.resumePending)
					{
						this.resumePending = false;
					} else
					{
						this.player.resume();
					}
				}
				this.pendingAction = -1;
			}
		}
	}

	public void setNoDisturb(PhoneNoDisturb mode)
	{
		if (phoneStateListener != null)
		{
			phoneStateListener.setNoDisturb(mode);
		}
	}

	/**
	 * The flag is set before suspending and cleared before resuming, because resumeAfterSuspend
	 * returns early while it is set.
	 */
	public void requestSuspend()
	{
		this.suspended = true;
		suspendPlayback();
	}

	public void releaseSuspend()
	{
		this.suspended = false;
		resumeAfterSuspend();
	}

	@Override
	public void onStreamDataEnd()
	{
		sendLocalBroadcast(new Intent("com.iflytek.ringdiy.streamdata_end"));
	}
}
