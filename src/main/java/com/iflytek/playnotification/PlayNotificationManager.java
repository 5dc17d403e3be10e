package com.iflytek.playnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.MyApplication;

/**
 * The play notification: shows the current ring's title and singer; its play click goes to
 * RPNReceiver, which hands it to the ring lists as the local broadcast "RPNReceiver.post_play".
 */
public class PlayNotificationManager {

	static final int NOTIFICATION_ID = 1001;
	private static final String CHANNEL_ID = "play";
	private static final PlayNotificationManager INSTANCE = new PlayNotificationManager();

	private PlayNotificationItem mCurrentItem;

	public static PlayNotificationManager getInstance() {
		return INSTANCE;
	}

	public PlayNotificationItem getCurrentItem() {
		return mCurrentItem;
	}

	public boolean isCurrentItem(PlayNotificationItem item) {
		return mCurrentItem != null && mCurrentItem.isSameItem(item);
	}

	/** Shows the item in the notification (or removes it for null). */
	public void setCurrentItem(PlayNotificationItem item) {
		mCurrentItem = item;
		if (item == null) {
			cancel();
			return;
		}
		Context context = MyApplication.getInstance();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.play_notification_channel),
					NotificationManager.IMPORTANCE_LOW));
		}
		Intent play = new Intent(context, RPNReceiver.class).setAction(RPNReceiver.ACTION_PLAY);
		PendingIntent playIntent = PendingIntent.getBroadcast(context, 0, play,
				PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(item.mTitle)
				.setContentText(item.mSinger)
				.addAction(android.R.drawable.ic_media_play,
						context.getString(R.string.play_notification_play), playIntent)
				.setOngoing(true)
				.build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	/** Forgets the current item and removes the notification. */
	public void clear() {
		setCurrentItem(null);
	}

	/** Removes the notification. */
	public static void cancel() {
		NotificationManager manager = (NotificationManager) MyApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}

	/** Removes the notification when the app exits. */
	public static void cancelNotification() {
		cancel();
	}
}
