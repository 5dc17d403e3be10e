/*
 * Opens TextSearchActivity with no extras through Robolectric, against a new StandIn server per
 * test, and checks the hot labels, the suggestion list and the search button. find walks a view
 * tree depth first for a TextView whose text matches exactly. searched takes the next started
 * intent, checks that it targets SearchResultActivity with the expected from_type, and returns its
 * SearchKey. The from_type values used are 0 for a hot label, 1 for the button and 2 for a
 * suggestion.
 */
package com.iflytek.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.utility.KeyWordHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;
import standin.StandInServer;

/** The search page as the main screen's search bar opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TextSearchActivityTest {
	private StandInServer server;
	/**
	 * Assigned by open(), which each test calls after arranging the cache or the server.
	 */
	private TextSearchActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() {
		activity = Robolectric.buildActivity(TextSearchActivity.class).setup().get();
	}

	private static TextView find(View view, String text) {
		// Returns the first match in depth-first, child-index order, or null when nothing matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private SearchKey searched(int fromType) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		// A default of -1 makes a missing extra fail the check instead of passing as 0.
		assertEquals(fromType, next.getIntExtra("from_type", -1));
		return (SearchKey) next.getSerializableExtra("search_key");
	}

	@Test
	public void cachedHotLabelsShowAndATapSearchesIt() {
		QueryKeywordsResult cached = new QueryKeywordsResult();
		cached.addWord("缓存热词");
		// Keywords are saved before open() so that the page can show them from the cache.
		CacheForEverHelper.saveKeywords(cached);
		open();

		find(activity.findViewById(R.id.keywords_layout), "缓存热词").performClick();
		assertEquals("缓存热词", searched(0).keyword);
		// The tap also records the word in KeyWordHistory, where findKeyWord gives 0 for it.
		assertEquals(0, KeyWordHistory.getInstance().findKeyWord("缓存热词"));
	}

	@Test
	public void withoutCachedLabelsAFailedRequestShowsTheRetryViewThatLoadsThemFromTheServer() throws Exception {
		// An empty keyword cache forces a fetch, and stopping the server makes that fetch fail.
		CacheForEverHelper.saveMaybeMemory("key_word", "", true);
		server.stop();
		open();
		StandIn.await(() -> find(activity.getWindow().getDecorView(),
				activity.getString(R.string.search_keywords_failed)) != null);

		// The field is replaced with the new server so that tearDown stops this one.
		server = StandIn.start();
		find(activity.getWindow().getDecorView(), activity.getString(R.string.search_keywords_failed)).performClick();
		View labels = activity.findViewById(R.id.keywords_layout);
		StandIn.await(() -> find(labels, "小苹果") != null);
		assertEquals(View.VISIBLE, labels.getVisibility());
	}

	@Test
	public void typingShowsMatchingSuggestionsAndATapSearchesIt() throws Exception {
		open();
		TextView edit = activity.findViewById(R.id.search_edit);
		// The box is focused before text is set, as it would be while a user types.
		edit.requestFocus();
		edit.setText("周");
		ListView suggestions = activity.findViewById(R.id.history_text_listview);
		StandIn.await(() -> suggestions.getVisibility() == View.VISIBLE);

		assertEquals(2, suggestions.getAdapter().getCount());
		assertEquals("周杰伦", suggestions.getAdapter().getItem(0));
		assertEquals("周末愉快 - 快乐组合", suggestions.getAdapter().getItem(1));
		// Position 1 is the song-and-singer entry; its key carries the song and singer split apart
		// and a null keyword.
		suggestions.performItemClick(null, 1, 1);
		SearchKey key = searched(2);
		assertNull(key.keyword);
		assertEquals("周末愉快", key.song);
		assertEquals("快乐组合", key.singer);
	}

	@Test
	public void submittingSearchesTheTrimmedTextAndAnEmptyBoxDoesNot() {
		open();
		TextView edit = activity.findViewById(R.id.search_edit);
		View searchButton = activity.findViewById(R.id.search_btn);
		// An empty box starts nothing, so no intent is waiting.
		searchButton.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The surrounding spaces must be trimmed before the word is searched and stored.
		edit.setText("  薛之谦 ");
		searchButton.performClick();
		assertEquals("薛之谦", searched(1).keyword);
		assertEquals(0, KeyWordHistory.getInstance().findKeyWord("薛之谦"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void everyDefaultHotLabelIsAsWideAsItsText() throws Exception {
		open();
		ViewGroup labels = activity.findViewById(R.id.keywords_layout);
		StandIn.await(() -> find(labels, "纯音乐") != null);
		// Idling the main looper lets layout finish, so the widths are set before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// keywords_layout holds rows, each a ViewGroup of TextView labels; each label's width
		// minus its padding must fit its measured text.
		for (int row = 0; row < labels.getChildCount(); row++) {
			ViewGroup line = (ViewGroup) labels.getChildAt(row);
			for (int i = 0; i < line.getChildCount(); i++) {
				TextView label = (TextView) line.getChildAt(i);
				assertTrue(label.getText().toString(), label.getWidth() - label.getTotalPaddingLeft()
						- label.getTotalPaddingRight() >= label.getPaint().measureText(label.getText().toString()));
			}
		}
	}
}
