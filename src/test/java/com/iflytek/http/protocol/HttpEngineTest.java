/*
 * Sends keyword queries through MyApplication's request sender, HttpEngine and the raw Volley
 * queue to a StandIn server started for each test, and checks the success, error, failing-code and
 * cancel paths. Heard records the last result or error reason and the request id from either
 * listener interface, and StandIn.await waits until its any() is true. The expected keywords come
 * from the server's own data files.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.BackgroundPoolListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.StandInServer;

/** Requests through the request layer to the server stand-in, as the screens send them. */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
	private StandInServer server;
	private final Heard heard = new Heard();

	/** What a listener heard, as HomeTabFragmentActivity hears it. */
	static class Heard implements HttpRequestListener, BackgroundPoolListener {
		/**
		 * The last result heard; stays null when only an error arrived.
		 */
		BaseResult result;
		Integer errorReason;
		int requestId;

		/**
		 * True once either callback fired; success and error land in different fields, so tests
		 * wait on both.
		 */
		boolean any() {
			return result != null || errorReason != null;
		}

		@Override
		public void onHttpRequestCompleted(BaseResult result, int requestId) {
			this.result = result;
			this.requestId = requestId;
		}

		@Override
		public void onHttpRequestError(int reason, int requestId, String message) {
			this.errorReason = reason;
			this.requestId = requestId;
		}

		@Override
		public void onBackgroundPoolRequestCompleted(BaseResult result, int reqType, String caller, Object reference) {
			// Background pool callbacks are folded into the HTTP ones, with reqType kept as the
			// request id.
			onHttpRequestCompleted(result, reqType);
		}

		@Override
		public void onBackgroundPoolRequestError(int errType, int reqType, String caller, Object reference) {
			// The caller string is passed on as the error message.
			onHttpRequestError(errType, reqType, caller);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static QueryKeywordsRequest keywords(String count) {
		QueryKeywordsRequest request = new QueryKeywordsRequest();
		request.setCount(count);
		return request;
	}

	@Test
	public void hotKeywordsGoFromTheServerIntoTheCache() throws Exception {
		// CacheForEverHelper is given the application before saveKeywords and getKeywords are used
		// below.
		CacheForEverHelper.init(MyApplication.getInstance());
		// No id is passed to the sender, yet the listener is expected to hear 159, the id the
		// other tests give HttpEngine by hand.
		MyApplication.getInstance().getRequestSender().send(keywords("3"), null, null, heard);
		StandIn.await(heard::any);

		assertEquals(159, heard.requestId);
		assertTrue(heard.result.requestSuccess());
		CacheForEverHelper.saveKeywords((QueryKeywordsResult) heard.result);
		// A count of 3 gives the first three lines of the server's keywords.txt, read back through
		// the cache after saveKeywords.
		assertEquals(server.getData().lines("keywords.txt").subList(0, 3),
				CacheForEverHelper.getKeywords().getList());
	}

	@Test
	public void unreachableServerGivesAnError() throws Exception {
		// Stopping the server before sending makes the connection fail, which is expected to reach
		// the listener as ERROR_NETWORK with no result.
		server.stop();
		HttpEngine.send(keywords("3"), heard, 159, MyApplication.getInstance());
		StandIn.await(heard::any);

		assertNull(heard.result);
		assertEquals(Integer.valueOf(HttpEngine.ERROR_NETWORK), heard.errorReason);
	}

	@Test
	public void failingReturnCodeCarriesTheServersDescription() throws Exception {
		// "many" is not a number, so the server answers with a failing return code; the listener
		// still gets a result, not an error, carrying the server's description.
		HttpEngine.request(keywords("many"), heard, 159, MyApplication.getInstance());
		StandIn.await(heard::any);

		assertTrue(heard.result.requestFailed());
		assertEquals("count must be a number: many", heard.result.getReturnDesc());
	}

	@Test
	public void cancelledRequestsCallBackNothing() throws Exception {
		MyApplication app = MyApplication.getInstance();
		Heard cancelled = new Heard();
		// Sent with the tag "cancelled" and cancelled at once, so its listener is expected to hear
		// nothing.
		HttpEngine.send(keywords("3"), cancelled, "cancelled", app).cancel();
		final BaseResult[] volley = new BaseResult[1];
		RequestQueue queue = HttpEngine.getRequestQueue(app);
		// A request from ProtocolRequestFactory goes straight into the engine's queue; the cancel
		// below finds it by a tag equal to 159.
		queue.add(ProtocolRequestFactory.create(keywords("3"), new ProtocolRequestListener<BaseResult>() {
			@Override
			public void onVolleyResponse(BaseResult result, int id, boolean timedOut) {
				volley[0] = result;
			}
		}));
		// RequestQueue.cancelAll(Object) compares tags by identity; the tag is an equal Integer.
		queue.cancelAll(request -> Integer.valueOf(159).equals(request.getTag()));

		// A later request that does complete gives the cancelled ones time to call back if they
		// were going to.
		HttpEngine.send(keywords("1"), heard, "after", app);
		StandIn.await(heard::any);
		// The short sleep and the main looper idle let any late response posted to the main thread
		// arrive before the check.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!cancelled.any() && volley[0] == null);
	}
}
