package com.iflytek.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.Settings;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.player.PlayerBinder;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.utility.RequestSender;
import com.iflytek.ui.helper.RingDetailEvent;

import edu.mit.mobile.android.imagecache.ImageCache;

/**
 * The application: one instance for the whole process, reached through getInstance(). It
 * holds the state that screens hand to each other.
 */
public class MyApplication extends Application {
	private RingDetailEvent mRingDetailEvent;

	private static MyApplication sInstance;
	private static PlayerService sPlayerService;
	private ImageCache mImageCache;

	private boolean mWorkUploaded;
	private CheapMP3 mCheapMP3;
	private boolean mNeedRefresh;
	private boolean mRingChanged;
	private boolean mLikeState;
	private RequestSender mRequestSender;

	public static MyApplication getInstance() {
		return sInstance;
	}

	public static Context getContext() {
		return sInstance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		CacheForEverHelper.init(this);
		mRequestSender = new RequestSender(this);
		bindService(new Intent(this, PlayerService.class), mPlayerConnection, Context.BIND_AUTO_CREATE);
	}

	/** Holds the preview player while the app is bound to it. */
	private final ServiceConnection mPlayerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (binder instanceof PlayerBinder) {
				sPlayerService = ((PlayerBinder) binder).getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			sPlayerService = null;
		}
	};

	/** What the app keeps running beside its screens (released on exit). */
	public AppManager getAppManager() {
		return new AppManager(this);
	}

	/** The shared sender of requests to the server. */
	public RequestSender getRequestSender() {
		return mRequestSender;
	}

	/** The preview player, or null until it is bound. */
	public static PlayerService getPlayerService() {
		return sPlayerService;
	}

	/** The app's image cache (the image-cache library's ImageCache). */
	public synchronized ImageCache getImageCache() {
		if (mImageCache == null) {
			mImageCache = new ImageCache(this);
		}
		return mImageCache;
	}

	/** The server's configs as last saved, or null. */
	public QueryConfigsResult getQueryConfigsResult() {
		return CacheForEverHelper.getConfigs();
	}

	/**
	 * The device's id. Named apart from Context.getDeviceId(), which gives an int (the virtual
	 * device) on current Android.
	 */
	public String getPhoneDeviceId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getMacAddress() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/** The song picked in LocalMusicActivity, decoded, for the editor. */
	public void setCheapMP3(CheapMP3 cheapMP3) {
		mCheapMP3 = cheapMP3;
	}

	public CheapMP3 getCheapMP3() {
		return mCheapMP3;
	}

	public void setWorkUploaded(boolean uploaded) {
		mWorkUploaded = uploaded;
	}

	public void setNeedRefresh(boolean needRefresh) {
		mNeedRefresh = needRefresh;
	}

	public void setRingChanged(boolean changed) {
		mRingChanged = changed;
	}

	public void setLikeState(boolean like) {
		mLikeState = like;
	}

	/** What the ring detail screen opened from a search reports with its events. */
	public void setRingDetailEvent(RingDetailEvent event) {
		mRingDetailEvent = event;
	}

}
