/*
 * Checks the singleton PlayNotificationManager under Robolectric from start to finish. Setting a
 * current item posts a notification under NOTIFICATION_ID whose title is the item's third
 * constructor argument, and isCurrentItem matches a separately built item with the same values.
 * The notification's first action ends in a local broadcast with action "RPNReceiver.post_play",
 * and clear() removes the notification again.
 */
package com.iflytek.playnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayNotificationManagerTest {

	@Test
	public void notificationShowsTheRing_andItsPlayClickIsPostedInTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous receiver count deliveries, because a captured
		// local must be effectively final.
		final int[] clicks = { 0 };
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				clicks[0]++;
			}
		}, new IntentFilter("RPNReceiver.post_play"));
		PlayNotificationItem item = new PlayNotificationItem("rain", "r1", "Rain Song", "Singer", null);

		PlayNotificationManager.getInstance().setCurrentItem(item);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(PlayNotificationManager.NOTIFICATION_ID);
		assertEquals("Rain Song", shown.extras.getString(Notification.EXTRA_TITLE));
		// A new instance with equal values is passed, so the match cannot rest on object identity.
		assertTrue(PlayNotificationManager.getInstance().isCurrentItem(
				new PlayNotificationItem("rain", "r1", "Rain Song", "Singer", null)));

		// Sending the PendingIntent of action 0 does what a tap on that action would; the local
		// broadcast reaches the receiver through the main looper, so the looper is idled before
		// the count is read.
		shown.actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicks[0]);

		PlayNotificationManager.getInstance().clear();
		// After clear() the shadow NotificationManager no longer holds anything under the same id.
		assertNull(shadowOf(manager).getNotification(PlayNotificationManager.NOTIFICATION_ID));
	}
}
