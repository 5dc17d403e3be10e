/*
 * Checks that user make and love-ring times saved through CacheForEverHelper are still returned
 * more than five seconds later; drain lets other tests wait for the helper's queued writes.
 */
package com.iflytek.cache;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheForEverHelperTest {

	/** Waits until the cache thread has written what was queued before. */
	public static void drain() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		CacheForEverHelper.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// await gives up after five seconds and drain ignores its result, so a stuck cache thread
		// only delays the caller rather than failing it.
		done.await(5, TimeUnit.SECONDS);
	}

	@Test
	public void userMakeAndLoveRingTimesOutliveFiveSeconds() throws Exception {
		CacheForEverHelper.saveUserMakeTime("wap1", "2015-01-01");
		CacheForEverHelper.saveUserLoveRingTime("wap1", "2015-01-02");
		drain();
		// Sleeps past five seconds so both reads come after any five-second lifetime the saved
		// values might have.
		Thread.sleep(5200);
		assertEquals("2015-01-01", CacheForEverHelper.getUserMakeTime("wap1"));
		assertEquals("2015-01-02", CacheForEverHelper.getUserLoveRingTime("wap1"));
	}
}
