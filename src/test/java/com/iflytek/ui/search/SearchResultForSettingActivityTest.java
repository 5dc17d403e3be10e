/*
 * Drives SearchResultForSettingActivity through Robolectric against a StandIn server that is
 * started before each test and stopped after it, with no account and external storage reported as
 * mounted. A page is opened in one of two ways: through TextSearchActivity, whose search button
 * must start the results page, or directly with a bundle holding the setting type, the search key
 * and a contact. awaitTitles waits for the list to settle and for the cache executor to drain
 * before it reads the titles. setFirst taps the set button on the first row and returns the result
 * intent, which the tests check for each setting type.
 */
package com.iflytek.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.ContactInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.iflytek.ui.setring.PhoneContacts;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandIn;
import standin.StandInServer;

/** Picking a ring for a setting by searching, from TextSearchActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultForSettingActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// The account is cleared so that a signed-in user left by another test cannot change which
		// rings are listed; the colour-ring operator test sets its own account.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		// Storage is marked mounted before any page opens, so code that checks the storage state
		// sees it as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** TextSearchActivity started for a setting: the typed word opens the results for that setting. */
	private static Intent searchFromTextSearch(int setType, String word, TextSearchActivity[] search) {
		// The flag extra and the set-type extra put TextSearchActivity in ring-setting mode; the
		// assertion below checks that its button then targets SearchResultForSettingActivity.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TextSearchActivity.class)
				.putExtra("key_is_from_set_ringtone_search", true).putExtra("key_settype", setType);
		// search is a one-slot array so the caller also gets the TextSearchActivity back; setup()
		// takes it to resumed, so its views exist before text is typed.
		search[0] = Robolectric.buildActivity(TextSearchActivity.class, start).setup().get();
		((TextView) search[0].findViewById(R.id.search_edit)).setText(word);
		search[0].findViewById(R.id.search_btn).performClick();
		// getNextStartedActivity removes the intent it returns, so this check consumes it and
		// nothing else reads it afterwards.
		Intent next = shadowOf(search[0]).getNextStartedActivity();
		assertEquals(SearchResultForSettingActivity.class.getName(), next.getComponent().getClassName());
		// The intent is only captured, not run; callers open it with open(Intent) and may later
		// feed the page's result back to search[0].
		return next;
	}

	private static SearchResultForSettingActivity open(int setType, String word, ContactInfo contact) {
		Bundle bundle = new Bundle();
		bundle.putInt("search_result_key_settingtype", setType);
		// A null word stores a null key rather than a SearchKey; the last test relies on this to
		// check that the page closes.
		bundle.putSerializable("search_result_key_searchkey", word == null ? null : new SearchKey(word));
		bundle.putSerializable("key_setting_contactinfo", contact);
		return open(new Intent(RuntimeEnvironment.getApplication(), SearchResultForSettingActivity.class)
				.putExtra("search_result_for_setting_bundle", bundle));
	}

	private static SearchResultForSettingActivity open(Intent intent) {
		// Both entry paths end here; setup() runs create, start and resume before the page is
		// returned.
		return Robolectric.buildActivity(SearchResultForSettingActivity.class, intent).setup().get();
	}

	/**
	 * The titles listed once the page has settled: the search answered (its wait dialog gone) and the
	 * page's read of the cache, which an earlier test may have filled, posted back.
	 */
	private static List<String> awaitTitles(Activity page) throws Exception {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.search_list_view)).getRefreshableView();
		// The condition requires rows to be present, both the inner list and its pull-to-refresh
		// wrapper to be visible, and the latest dialog to no longer be showing.
		StandIn.await(() -> list.getAdapter() != null && !list.getAdapter().isEmpty()
				&& list.getVisibility() == View.VISIBLE && page.findViewById(R.id.search_list_view).getVisibility() == View.VISIBLE
				&& !ShadowDialog.getLatestDialog().isShowing());
		CountDownLatch cacheRead = new CountDownLatch(1);
		// The latch opens only when CacheForEverHelper runs this task, and the 30-second bound
		// makes a stuck executor fail the test instead of hanging it.
		CacheForEverHelper.execute(cacheRead::countDown);
		assertTrue(cacheRead.await(30, TimeUnit.SECONDS));
		// Runs the main-thread messages posted by the cache read, so the adapter holds its final
		// rows before they are copied.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<String>();
		// Each item is cast to RingResItem; the titles keep the adapter's order because the tests
		// compare the lists exactly.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((RingResItem) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** Taps "set" on the first ring and waits for the page to hand its ring back. */
	private static Intent setFirst(Activity page) throws Exception {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.search_list_view)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// A fresh view for position 0 is inflated from the adapter instead of being taken from the
		// list, so the click works whether or not the list has laid out children.
		adapter.getView(0, null, list).findViewById(R.id.work_set_localring).performClick();
		// Setting includes a download, so the test waits for the page to finish instead of
		// checking right after the click.
		StandIn.await(() -> page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		return shadowOf(page).getResultIntent();
	}

	@Test
	public void inColourRingModeOnlyRingsOfTheUsersOperatorAreListed() throws Exception {
		AccountInfo account = new AccountInfo();
		account.mId = "u1";
		account.mAccount = "13000000001";
		account.mAccType = AccountInfo.ACCTYPE_PHONE;
		// Only the operator of this phone account matters here; the expected list holds just the
		// two rings that survive the operator filter.
		account.mOptType = AccountInfo.UNICOM;
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);

		SearchResultForSettingActivity page = open(searchFromTextSearch(SearchResultFragment.SETTING_TYPE_COLORRING,
				"周杰伦", new TextSearchActivity[1]));
		assertEquals(Arrays.asList("稻香来电", "晴天片段"), awaitTitles(page));
	}

	@Test
	public void aPickedRingIsDownloadedSetAndHandedBackForEachSetting() throws Exception {
		// types and systemTypes are parallel arrays: index i pairs a setting type with the
		// RingtoneManager type whose default must become the downloaded file.
		int[] types = { SearchResultFragment.SETTING_TYPE_RINGRONE, SearchResultFragment.SETTING_TYPE_ALARM,
				SearchResultFragment.SETTING_TYPE_NOTIFICATION };
		int[] systemTypes = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM,
				RingtoneManager.TYPE_NOTIFICATION };
		for (int i = 0; i < types.length; i++) {
			// Each pass builds a new TextSearchActivity and results page, so the three settings
			// share only the server and the cache.
			TextSearchActivity[] search = new TextSearchActivity[1];
			Intent started = searchFromTextSearch(types[i], "新年好", search);
			SearchResultForSettingActivity page = open(started);
			assertEquals(Arrays.asList("新年好"), awaitTitles(page));
			Intent result = setFirst(page);
			File file = new File(result.getStringExtra("setting_ring_path"));
			assertTrue(file.isFile());
			assertEquals("新年好_童声合唱", result.getStringExtra("setting_ring_name"));
			// File URIs are compared, so the system default must point at the downloaded file's
			// own path.
			assertEquals(Uri.fromFile(file), RingtoneManager.getActualDefaultRingtoneUri(page, systemTypes[i]));

			// Hands the page's result back to TextSearchActivity as if the results page had
			// returned; it must finish and forward the same path.
			shadowOf(search[0]).receiveResult(started, Activity.RESULT_OK, result);
			assertTrue(search[0].isFinishing());
			assertEquals(file.getPath(), shadowOf(search[0]).getResultIntent().getStringExtra("setting_ring_path"));
		}
	}

	@Test
	public void aRingPickedForOneContactIsThatContactsRing() throws Exception {
		// Registers the contacts provider with one contact, id 7, whose ringtone starts as null.
		PhoneContacts contacts = PhoneContacts.install().add("7", "Ann", "13800000007", null);
		ContactInfo ann = new ContactInfo();
		// Only the id and name are set on the ContactInfo; the provider matches rows by
		// contact_id, which is "7" here.
		ann.setId("7");
		ann.mName = "Ann";
		SearchResultForSettingActivity page = open(SearchResultFragment.SETTING_TYPE_RINGRONE, "生日快乐", ann);
		awaitTitles(page);
		Intent result = setFirst(page);
		String uri = Uri.fromFile(new File(result.getStringExtra("setting_ring_path"))).toString();
		// ringtone("7") reads the row changed by PhoneContacts.update, so this checks that the
		// page wrote the file URI as contact 7's custom ringtone.
		assertEquals(uri, contacts.ringtone("7"));
	}

	@Test
	public void backFromTheNoResultPadReturnsToTheListThenCloses() throws Exception {
		SearchResultForSettingActivity page = open(SearchResultFragment.SETTING_TYPE_ALARM, "薛之谦", null);
		assertEquals(Arrays.asList("演员", "丑八怪"), awaitTitles(page));
		((TextView) page.findViewById(R.id.search_edit)).setText("没有这首歌");
		// A word that the server has no ring for brings up the failure pad, which the test waits
		// on.
		page.findViewById(R.id.search_btn).performClick();
		View pad = page.findViewById(R.id.search_failed_layout);
		StandIn.await(() -> pad.getVisibility() == View.VISIBLE);

		// The first back press only hides the pad and shows the list again, and the page stays
		// open.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, pad.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.search_list_view).getVisibility());
		assertFalse(page.isFinishing());
		// A second back press, with no pad showing, finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void aTappedSuggestionIsTheWordSearched() throws Exception {
		SearchResultForSettingActivity page = open(SearchResultFragment.SETTING_TYPE_ALARM, "薛之谦", null);
		awaitTitles(page);
		SearchResultFragment fragment = (SearchResultFragment) page.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		// Suggestions are fed straight into the fragment, so the test does not depend on a
		// suggestion request.
		fragment.changeDataSet(Arrays.asList("小苹果"));
		ListView suggestions = page.findViewById(R.id.history_text_listview);
		// performItemClick with a null view still fires the item listener for position 0.
		suggestions.performItemClick(null, 0, 0);
		assertEquals("小苹果", ((TextView) page.findViewById(R.id.search_edit)).getText().toString());
		// A single row with this title means the rows for the earlier keyword have been replaced.
		StandIn.await(() -> {
			ListAdapter list = ((PullToRefreshListView) page.findViewById(R.id.search_list_view)).getRefreshableView()
					.getAdapter();
			return list.getCount() == 1 && "小苹果来电".equals(((RingResItem) list.getItem(0)).getTitle());
		});
	}

	@Test
	public void aNewWordSearchedOnThePageLoadsItsNextPage() throws Exception {
		SearchResultForSettingActivity page = open(SearchResultFragment.SETTING_TYPE_ALARM, "薛之谦", null);
		awaitTitles(page);
		((TextView) page.findViewById(R.id.search_edit)).setText("经典");
		page.findViewById(R.id.search_btn).performClick();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.search_list_view)).getRefreshableView();
		// Five rows is the first page for this keyword; pulling up, with the helper shared from
		// SearchResultActivityTest, loads the next page and brings the count to seven.
		StandIn.await(() -> list.getAdapter().getCount() == 5);
		SearchResultActivityTest.pullUp(page);
		StandIn.await(() -> list.getAdapter().getCount() == 7);
	}

	@Test
	public void signingInOrBindingBeforeAnyRingIsChosenTellsNothing() throws Exception {
		SearchResultForSettingActivity page = open(SearchResultFragment.SETTING_TYPE_COLORRING, "薛之谦", null);
		awaitTitles(page);
		SearchResultFragment fragment = (SearchResultFragment) page.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		// Both callbacks fire with no ring picked, and the page must stay open afterwards.
		fragment.onPhoneLoginSuccess();
		fragment.bindCallerSuccess();
		assertFalse(page.isFinishing());
	}

	@Test
	public void withoutASearchKeyThePageClosesWithoutSearching() {
		// The null word becomes a null search key, and the page is already finishing by the time
		// setup() returns.
		SearchResultForSettingActivity page = open(SearchResultFragment.SETTING_TYPE_ALARM, null, null);
		assertTrue(page.isFinishing());
	}
}
