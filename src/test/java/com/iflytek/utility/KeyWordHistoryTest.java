/*
 * Checks KeyWordHistory's order and cap: the newest keyword sits at index 0, a repeat moves to the
 * front without a second entry, and at most 100 are kept in the cache.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import com.iflytek.cache.CacheForEverHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyWordHistoryTest {

	@Test
	public void newestFirstARepeatMovesToTheFrontAndTheOldestGoPastOneHundred() {
		KeyWordHistory history = KeyWordHistory.getInstance();
		history.addKeyWord("k1");
		history.addKeyWord("k2");
		history.addKeyWord("k1");
		assertEquals(0, history.findKeyWord("k1"));
		assertEquals(1, history.findKeyWord("k2"));

		for (int i = 0; i < 120; i++) {
			history.addKeyWord("w" + i);
		}
		assertEquals(0, history.findKeyWord("w119"));
		// 122 distinct words were added; w119 down to w20 are the newest 100, so w20 is at index
		// 99 and w19 has fallen out.
		assertEquals(99, history.findKeyWord("w20"));
		assertEquals(-1, history.findKeyWord("w19"));
		assertEquals(100, CacheForEverHelper.getKeywordHistory().size());
	}
}
