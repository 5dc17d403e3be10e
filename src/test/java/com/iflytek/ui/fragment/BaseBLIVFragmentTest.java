/*
 * Drives BaseBLIVFragment's ring-setting, local-ring, comment, contacts and queue-teardown paths
 * through Rings, a minimal subclass whose hooks record what the base class hands them. Before each
 * test, setUp starts a StandInServer, clears the account in the shared AppContext ConfigInfo and
 * attaches a fresh Rings to a FragmentActivity. tearDown stops the server.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.iflytek.ui.setring.PhoneContacts;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandIn;
import standin.StandInServer;

/** The rules of BaseBLIVFragment's set, local-ring, comment and contacts flows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseBLIVFragmentTest {
	private StandInServer server;
	private FragmentActivity activity;
	private Rings fragment;
	/**
	 * The app-wide config object: tests write the account into it, so setUp clears it before each
	 * run.
	 */
	private final ConfigInfo config = AppContext.getInstance().getConfigInfo();

	/** A ring list with the hooks a subclass gives. */
	public static class Rings extends BaseBLIVFragment {
		/**
		 * Each recording hook stores its argument in a field the tests read or poll. The
		 * playable-item hooks return null, since no test plays audio.
		 */
		String downloadUrl;
		boolean commentAdded;
		WeiboFriends contacts;

		@Override
		protected PlayableItem createPlayableItem(Object source, String tempFileName) {
			return null;
		}

		@Override
		protected String formatAudioCacheFileName(Object source) {
			return null;
		}

		@Override
		protected boolean isTheSamePlayableItem(PlayableItem cur, PlayableItem orig, int category, int index) {
			return cur == orig;
		}

		@Override
		public void notifySetColorRingAdapter() {
		}

		@Override
		protected void onDownloadRingring(String audioUrl) {
			downloadUrl = audioUrl;
		}

		@Override
		public void onGetContactsSuccess(WeiboFriends friends) {
			contacts = friends;
		}

		@Override
		protected void onAddCommentOK() {
			commentAdded = true;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		config.setAccountInfo(null);
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new Rings();
		// commitNow attaches the fragment synchronously, so it is usable at once.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "rings").commitNow();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static RingResItem work(String id) {
		// A work of type "2" with an audio URL. Its id is the value the server records as the
		// user's ring once a set succeeds.
		return new RingResItem(JSON.parseObject("{id:'" + id + "',type:'2',title:'ring',audiourl:'http://h/a.wav'}"));
	}

	@Test
	public void whileABusinessIsOpeningNoSetElseOncePaidTheOpenedBusinessSetsTheRing() throws Exception {
		AccountInfo account = new AccountInfo();
		account.mId = "u9";
		account.mAccount = "13800000009";
		account.mAccType = "1";
		config.setAccountInfo(account);
		QueryTaskStatusResult.TaskItem task = new QueryTaskStatusResult.TaskItem();
		task.mTaskId = "t1";
		task.mCaller = "13800000009";
		task.mTaskStatus = "1";
		// Saves an opening-business task with status "1" for the caller. Saving is asynchronous,
		// hence the wait, and while the task stands setColorRing only shows the opening tip.
		CacheManager.saveTaskItem(task);
		StandIn.await(() -> CacheManager.getTaskItem("13800000009") != null);
		fragment.setColorRing(work("w9"), false);
		assertEquals(activity.getString(R.string.opening_diyring_tip), ShadowToast.getTextOfLatestToast());

		task.mTaskStatus = "3";
		CacheManager.saveTaskItem(task);
		StandIn.await(() -> "3".equals(CacheManager.getTaskItem("13800000009").mTaskStatus));
		// With the task at status "3" and the user marked paid on the server, setting goes through
		// a confirm dialog and ends in the success message. The server then holds w9 as the user's
		// ring.
		server.getData().user("13800000009").put("paid", true);
		fragment.setColorRing(work("w9"), false);
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> "彩铃设置成功，预计4小时后生效"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("w9", server.getData().user("13800000009").get("colorring"));
	}

	@Test
	public void withoutANumberTheSetBindsOneFirstAndARegionWithoutRingsIsTold() throws Exception {
		AccountInfo account = new AccountInfo();
		account.mId = "u7";
		config.setAccountInfo(account);
		fragment.setColorRing(work("w1"), false);
		// The account has no number, so setColorRing first asks for one. Signing in 17000000003
		// binds it to the same user id, and the set then reports the not-available tip.
		StandIn.signIn(server, "17000000003");
		StandIn.await(() -> config.hasCaller() && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("u7", config.getUserId());
		assertEquals(activity.getString(R.string.not_available_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void anOpenedBusinessAfterAPlainRingSavesNoWork() {
		// There are no assertions: the test passes if the open-success callbacks after a plain
		// ring throw nothing.
		fragment.setColorRing(work("w4"), false);
		fragment.onOpenRingSuccess();
		fragment.onOpenDiyRingSuccess(2);
	}

	@Test
	public void aDestroyedFragmentStopsItsQueue() throws Exception {
		int before = dispatchers();
		Rings other = new Rings();
		activity.getSupportFragmentManager().beginTransaction().add(other, "other").commitNow();
		activity.getSupportFragmentManager().beginTransaction().remove(other).commitNow();
		// Removing the fragment must stop its request queue's dispatcher threads, so the count
		// falls back to at most its earlier value.
		StandIn.await(() -> dispatchers() <= before);
	}

	private static int dispatchers() {
		int n = 0;
		// Counts live Volley NetworkDispatcher and CacheDispatcher threads across the whole JVM.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t instanceof NetworkDispatcher || t instanceof CacheDispatcher ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aLocalRingGoesToTheSubclassUnlessThereIsNoSdCard() {
		RingResItem ring = work("w2");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		fragment.setLocalRing("1", ring);
		assertEquals(ring.mAudioUrl, fragment.downloadUrl);

		// The field is cleared so the next assert shows the missing card kept the hook from being
		// called.
		fragment.downloadUrl = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		fragment.setLocalRing("1", ring);
		assertEquals(null, fragment.downloadUrl);
		assertEquals(activity.getString(R.string.sd_inexistence_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentIsSentOnlyWhenSignedIn() throws Exception {
		fragment.addComment("d1", "w3", "1", "nice");
		Map<String, Object> work = server.getData().user("work:w3");
		// Without an account the comment is not sent: the server's record for the work gets no
		// comments list.
		assertFalse(work.containsKey("comments"));

		AccountInfo account = new AccountInfo();
		account.mId = "u8";
		config.setAccountInfo(account);
		fragment.addComment("d1", "w3", "1", "nice");
		StandIn.await(() -> fragment.commentAdded);
		// Signed in as u8, the comment reaches the server stored as "id: text", and onAddCommentOK
		// fires.
		assertEquals("u8: nice", ((List<?>) work.get("comments")).get(0));
	}

	@Test
	public void thePhonesMobileNumbersAreFetchedAndCached() throws Exception {
		// the phone's contacts: one mobile number, one fixed line, one short number
		PhoneContacts.install().add("1", "Ann", "138 0000 0004", null).add("2", "Bob", "01012345678", null)
				.add("3", "Cy", "12345", null);
		// Only the mobile number is kept, with its spaces removed, and the list is cached under
		// list_type_phonefds.
		fragment.getContacts();
		StandIn.await(() -> fragment.contacts != null);
		List<?> friends = fragment.contacts.mFriendList;
		assertEquals(1, friends.size());
		assertEquals("13800000004", ((WeiboFriends.WeiboFriend) friends.get(0)).mAccount);
		assertTrue(CacheForEverHelper.getCached("list_type_phonefds") instanceof WeiboFriends);
	}
}
