/*
 * Tests GoodAppFragment's app list from loading to install, and the rule behind its news dot. The
 * long test follows one download: the row's button starts KuRingManagerService, the test runs that
 * service by hand and waits for the installer intent, then replays the package-added broadcast so
 * the service deletes the file. The short test calls needShowReddot directly on promotion lists
 * built by the promotions helper.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.colorringshow.R;
import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.protocol.queryapppromotion.AppPromotion;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import standin.StandIn;
import standin.StandInServer;

/** Tab 2 of the main screen: the recommended apps from the stand-in, one downloaded through the service and installed, and the news dot. */
@RunWith(RobolectricTestRunner.class)
public class GoodAppFragmentTest {

	@Test
	public void listsTheAppsDownloadsAndInstallsOneAndANewPromotionShowsTheNewsDotUntilTheTabOpens() throws Exception {
		StandInServer server = StandIn.start();
		try {
			// Clearing the cached promotions makes every fetched promotion new, so the news dot
			// must appear.
			CacheForEverHelper.removeCached("app_proms");
			HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
			GoodAppFragment fragment = (GoodAppFragment) activity.getSupportFragmentManager().findFragmentByTag("2");
			ListView list = (ListView) fragment.getView();
			ListAdapter adapter = list.getAdapter();
			View dot = activity.findViewById(R.id.tab_3_news_iv);
			// Waits for the four apps from the server and for the dot on the app tab.
			StandIn.await(() -> adapter.getCount() == 4 && dot.getVisibility() == View.VISIBLE);
			assertEquals("彩铃精选", ((AppItem) adapter.getItem(0)).mAppName);

			activity.findViewById(R.id.tab_3_view).performClick();
			// idleFor runs main-looper tasks posted with a delay of up to one second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(View.GONE, dot.getVisibility());
			// The seen promotions are saved on the cache's executor, behind whatever other tabs queued there.
			StandIn.await(() -> ((AppPromotion) CacheForEverHelper.getAppPromotions().lproms.get(0)).hasClickedReddot);

			adapter.getView(1, null, list).findViewById(R.id.good_app_download).performClick();
			// Other answers may have started the service for other work meanwhile; the download's start is looked for.
			Intent sent = null;
			// Drains every started service intent, keeping the last one whose method is
			// add_downloadtask.
			for (Intent started; (started = shadowOf(MyApplication.getInstance()).getNextStartedService()) != null;) {
				if ("add_downloadtask".equals(started.getStringExtra("method"))) {
					sent = started;
				}
			}
			assertEquals(KuRingManagerService.class.getName(), sent.getComponent().getClassName());
			// Robolectric only records started services, so the service is built and given the
			// download intent by hand. It gets start id 1 here and 2 for the later install notice.
			ServiceController<KuRingManagerService> service = Robolectric.buildService(KuRingManagerService.class, sent)
					.create().startCommand(0, 1);
			File apk = new File(AppDownloadManager.getDownloadDir(), "a01.apk");
			Intent[] installer = new Intent[1];
			StandIn.await(() -> (installer[0] = shadowOf(MyApplication.getInstance()).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
			// The finished download opens the system installer on the APK file, whose bytes must
			// equal the file the server serves.
			assertEquals(Uri.fromFile(apk), installer[0].getData());
			assertEquals("application/vnd.android.package-archive", installer[0].getType());
			assertArrayEquals(Files.readAllBytes(server.getData().file("apps/a01.apk").toPath()),
					Files.readAllBytes(apk.toPath()));

			// The system hands the installed package's broadcast to the manifest's receiver (Robolectric's own
			// delivery drops the filter's data scheme); it tells the service, which drops the file.
			Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "a01", null));
			// Finds the receiver the manifest registers for this broadcast and calls it directly.
			ResolveInfo receiver = activity.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(activity, added);
			Intent installed;
			do {
				installed = shadowOf(MyApplication.getInstance()).getNextStartedService();
			} while (!installed.hasExtra("install_appid"));
			service.withIntent(installed).startCommand(0, 2);
			// Handling that intent makes the service delete the installed app's APK.
			assertFalse(apk.exists());
		} finally {
			server.stop();
		}
	}

	private static QueryAppPromotionResult promotions(String... idAndReddot) {
		// Builds a result from id and reddot pairs, e.g. ("p1", "1", "p2", "0") gives two
		// promotions.
		QueryAppPromotionResult result = new QueryAppPromotionResult();
		ArrayList list = new ArrayList();
		for (int i = 0; i < idAndReddot.length; i += 2) {
			list.add(new AppPromotion(JSONObject.parseObject(
					"{\"id\":\"" + idAndReddot[i] + "\",\"name\":\"n\",\"reddot\":\"" + idAndReddot[i + 1] + "\"}")));
		}
		result.addListProms(list);
		return result;
	}

	@Test
	public void theNewsDotShowsForAPromotionNewToTheCacheOnly() {
		QueryAppPromotionResult seen = promotions("p1", "1");
		((AppPromotion) seen.lproms.get(0)).hasClickedReddot = true;

		// The dot shows when there is no cache, or when a promotion with reddot "1" is missing
		// from the cache. A seen p1, or a new p2 with reddot "0", shows nothing.
		assertTrue(promotions("p1", "1").needShowReddot(null));
		assertTrue(promotions("p1", "1", "p2", "1").needShowReddot(seen));
		assertFalse(promotions("p1", "1").needShowReddot(seen));
		assertFalse(promotions("p2", "0").needShowReddot(seen));
	}
}
