/*
 * Checks how SearchEventAnalyser, driven by AnalyseEventManager, posts events to the local server
 * under user u3. On Wi-Fi, five events go as one batch and fewer wait for a timer. Only one batch
 * is in flight at a time. A batch that failed is kept and sent ahead of later events. Off Wi-Fi,
 * each event goes at once. pendingEvents holds events not yet sent, and sendingEvents holds the
 * batch in flight (null when there is none). awaitReceived waits both for the server's list and
 * for that null, so the answer has been handled before the next step.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyseEventManagerTest {

	private StandInServer server;
	private final SearchEventAnalyser analyser = new SearchEventAnalyser();

	@Before
	public void startOnWifi() throws Exception {
		// Events other screens' tests left saved are not this analyser's.
		CacheForEverHelper.clearEventList();
		server = StandIn.start();
		// Other tests' screens record events too, and the cache outlives a test.
		CacheForEverHelper.clearEventList();
		AccountInfo account = new AccountInfo();
		account.mId = "u3";
		// The account id decides the user key the server files the events under, which received()
		// reads.
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void stop() {
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		server.stop();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks a connected network of the given type as active. The analyser chooses between
		// batching and immediate sending by this type.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private List<JSONObject> received() {
		// Null until the first batch arrives, which the first test checks after four events.
		return (List<JSONObject>) server.getData().user("u3").get("events");
	}

	private void record(int from, int to) {
		for (int i = from; i < to; i++) {
			// Each event is named "e" plus its index. Later assertions read that name back as
			// evtname.
			analyser.recordEvent("9", "e" + i, "设置");
		}
	}

	private void awaitReceived(int count) throws Exception {
		StandIn.await(() -> received() != null && received().size() == count && analyser.sendingEvents == null);
	}

	@Test
	public void onWifiFiveEventsGoAsOneBatchAndFewerWaitForTheTimer() throws Exception {
		record(0, 4);
		shadowOf(Looper.getMainLooper()).idle();
		// Four events are under the batch size of five, so nothing has gone yet.
		assertNull(received());
		record(4, 5);
		awaitReceived(5);
		record(5, 6);
		// 35 seconds of main-looper time lets the timer fire, and the single sixth event is sent
		// alone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
		awaitReceived(6);
		assertEquals("e5", received().get(5).getString("evtname"));
	}

	@Test
	public void oneBatchIsInFlightAtATime() throws Exception {
		record(0, 5);
		shadowOf(Looper.getMainLooper()).idle();
		List inFlight = analyser.sendingEvents;
		assertEquals(5, inFlight.size());
		// Its answer comes on the main looper, so the batch is still in flight while five more wait.
		record(5, 10);
		// A flush while a batch is in flight keeps that same batch and leaves all five new events
		// pending.
		AnalyseEventManager.triggerFlush(analyser);
		assertSame(inFlight, analyser.sendingEvents);
		assertEquals(5, analyser.pendingEvents.size());
		awaitReceived(5);
		record(10, 11);
		// The five waiting events plus one more reach the batch size, so the remaining six go
		// together, making 11 in all.
		awaitReceived(11);
	}

	@Test
	public void aBatchTheServerMissedIsKeptAndSentFirstLater() throws Exception {
		// Port 1 on the local host refuses connections, so this batch fails. The property is
		// switched back before more events are recorded.
		System.setProperty("server.url", "http://127.0.0.1:1/");
		record(0, 5);
		shadowOf(Looper.getMainLooper()).idle();
		StandIn.await(() -> analyser.sendingEvents == null);
		System.setProperty("server.url", server.getBaseUrl());
		record(5, 10);
		awaitReceived(10);
		// The kept batch arrives ahead of the new one: e0 is first and e9 is last among the ten.
		assertEquals("e0", received().get(0).getString("evtname"));
		assertEquals("e9", received().get(9).getString("evtname"));
	}

	@Test
	public void offWifiEachEventIsPostedAtOnce() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		record(0, 1);
		awaitReceived(1);
	}
}
