/*
 * Checks rules the result classes apply to server data: rank and category lists drop entries whose
 * time window has ended, keywords drop blank words, text categories and record examples are paged
 * by width and count, and album pages merge. Windows are built relative to now with day and timed,
 * so the tests hold on any date. PAINT makes every character 10 wide, so page widths can be
 * counted by hand.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheForEverHelperTest;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryrecordexamples.Record;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcategorylist.TextCategoryItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {

	/** Each character is 10 wide. */
	static final Paint PAINT = new Paint() {
		@Override
		public int getTextWidths(String text, float[] widths) {
			// Gives the same width to every character, whatever the text, so a name of n
			// characters is 10n wide.
			Arrays.fill(widths, 10f);
			return widths.length;
		}
	};

	/** A time days from now, in the servers' format. */
	static String day(int days) {
		// days * 86400000L is in long arithmetic, so large day counts do not overflow int.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	static JSONObject timed(int from, int to) {
		JSONObject obj = new JSONObject();
		obj.put("stime", day(from));
		obj.put("etime", day(to));
		return obj;
	}

	@Test
	public void rankTopDropsExpiredListsKeepsTheWindowOfTheRestAndRewritesItsCache() throws Exception {
		// expired ended a day ago; current runs from yesterday to tomorrow; later from two days
		// ago to three days ahead.
		RankTop expired = new RankTop(timed(-3, -1));
		RankTop current = new RankTop(timed(-1, 1));
		RankTop later = new RankTop(timed(-2, 3));
		RankTopResult result = new RankTopResult();
		// A RankTop built from an empty object has no window and is dropped too, as the expected
		// list shows.
		result.tops = new ArrayList(Arrays.asList(expired, current, later, new RankTop(new JSONObject())));

		// The first pass filters the list and returns true.
		assertTrue(result.updateList(true));
		assertEquals(Arrays.asList(current, later), result.tops);
		// Both bounds come from later, the earliest start and latest end of the kept lists, so the
		// result's window spans both.
		assertEquals(later.starttime, result.mStartTime);
		assertEquals(later.endtime, result.mEndTime);
		assertFalse(result.needShowCacheData());
		// Waits for the cache thread so the rewritten list of two is stored under key_ranktop
		// before it is read.
		CacheForEverHelperTest.drain();
		assertEquals(2, ((RankTopResult) CacheForEverHelper.getCached("key_ranktop")).tops.size());
		// now lies in the window: nothing more is checked
		assertFalse(result.updateList(true));
	}

	@Test
	public void categoryListDropsExpiredCategoriesAndColumns() {
		// old ended yesterday; cur is running and holds two columns, one ended two days ago and
		// one running until two days ahead.
		JSONObject old = timed(-3, -1);
		JSONObject cur = timed(-1, 1);
		cur.put("cols", Arrays.asList(timed(-3, -2), timed(-1, 2)));
		QueryCategoryListResult result = new QueryCategoryListResult();
		result.addList(new ArrayList(Arrays.asList(new Category(old), new Category(cur))));

		assertTrue(result.updateList(true));
		assertEquals(1, result.size());
		// Only cur survives, keeping only its running column.
		Category kept = (Category) result.cats.get(0);
		assertEquals(1, kept.cols.size());
		// Compares only the date part, since this day(-1) is computed a moment after the one
		// stored and the seconds may differ.
		assertEquals(day(-1).substring(0, 10), kept.starttime.substring(0, 10));
	}

	@Test
	public void keywordsDropBlankWordsAndKeepOthersAsGiven() {
		QueryKeywordsResult result = new QueryKeywordsResult();
		// null and whitespace-only words are skipped, while " love " keeps its spaces, so kept
		// words are not trimmed.
		result.addWord(null);
		result.addWord("  ");
		result.addWord(" love ");
		assertEquals(Arrays.asList(" love "), result.getList());
	}

	@Test
	public void textCategoriesArePagedByWidthAndCountWithoutEmptyPages() {
		QueryTextCategoryListResult result = new QueryTextCategoryListResult();
		for (String name : new String[] { "aaaa", "bbbbb", "ccc" }) {
			TextCategoryItem item = new TextCategoryItem();
			item.name = name;
			result.addItem(item);
		}
		// At 10 per character, aaaa (40) and bbbbb (50) fit in the width of 100, while adding ccc
		// (30) would make 120, so ccc opens a second page.
		result.doPage(100, 0, 10, PAINT);
		assertEquals(2, result.getExplePageCount());
		List first = result.getExplePage(0);
		assertEquals(2, first.size());
		// Stepping from page 0 gives page 1, then wraps to the first page, returning the same list
		// object.
		assertEquals(1, result.getNextExplePage().size());
		assertSame(first, result.getNextExplePage());

		// the count limit closes the last page: no empty page follows
		result.addItem(new TextCategoryItem());
		// With width 1000 only the count of 2 limits: four items make two full pages, and the last
		// item closing the second page leaves no empty third.
		result.doPage(1000, 0, 2, PAINT);
		assertEquals(2, result.getExplePageCount());
	}

	@Test
	public void recordExamplesLeaveNoEmptyPageBeforeAWideTitle() {
		QueryRecordExamplesResult result = new QueryRecordExamplesResult();
		for (String title : new String[] { "aa", "bb", "cccccccccccc" }) {
			Record record = new Record();
			record.mTitle = title;
			result.addRecord(record);
		}
		// The count of 2 closes the first page after aa and bb; the 12-character title is 120
		// wide, over the 100 available, yet it lands alone on page 1 with no empty page before it.
		result.doPage(100, 0, 2, PAINT);
		assertEquals(2, result.getExplePageCount());
		assertEquals(1, result.getExplePage(1).size());
	}

	@Test
	public void albumPagesMergeWithAnUnsetRingListAsEmpty() {
		QueryAlbumResResult album = new QueryAlbumResResult();
		QueryAlbumResResult page = new QueryAlbumResResult();
		page.mRingList = new ArrayList(Arrays.asList("ring"));
		// The first merge adds one ring; the second brings a page whose ring list was never set,
		// which counts as empty, so the size stays at 1.
		album.merge(page);
		album.merge(new QueryAlbumResResult());
		assertEquals(1, album.size());
	}
}
