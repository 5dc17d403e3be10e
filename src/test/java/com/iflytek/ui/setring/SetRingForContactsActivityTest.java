package com.iflytek.ui.setring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.MineTabActivity;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.TaoRingTabFragmentTest;
import com.iflytek.ui.viewentity.SelectRingViewEntity;
import com.iflytek.ui.viewentity.SupportPlayerViewAdapter;
import com.iflytek.utility.ContactInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SetRingForContactsActivityTest {
	private StandInServer server;
	/**
	 * The installed contacts; ringtone(id) reads back the ring a contact has now, which is checked
	 * after each set and reset.
	 */
	private PhoneContacts phone;
	/**
	 * Empty file used as contact 1's own ring; the preview check compares the player's current
	 * path with it.
	 */
	private File own;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		MyApplication app = MyApplication.getInstance();
		own = new File(app.getCacheDir(), "own.mp3");
		new FileOutputStream(own).close();
		File ringtone = new File(app.getCacheDir(), "default.mp3");
		new FileOutputStream(ringtone).close();
		// The empty default.mp3 becomes the phone's ringtone, and its file name is what the second
		// test expects in a row without its own ring.
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(ringtone));
		phone = PhoneContacts.install().add("1", "张三", "13800000001", Uri.fromFile(own).toString())
				.add("2", "李四", "13800000002", null).add("3", "Bob", "13900000003", null);
		// Tells the contact manager that the contacts changed, so it reads the three just
		// installed.
		ContactDataManager.getInstance().notifyContactsChanged();
	}

	@After
	public void tearDown() {
		// Signs out the account the first test set, so it does not carry into later tests.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		server.stop();
	}

	private static String name(ListView list, int position) {
		return ((ContactInfo) list.getAdapter().getItem(position)).mName;
	}

	private static ListView listOf(Activity activity) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.my_contact_list);
		// The list fills only after setup, so this runs the main looper until the adapter exists
		// and holds all three contacts.
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	private static void click(ListView list, int position, int id) {
		// Builds a fresh row from the adapter and clicks one of its children, so the click works
		// only through listeners that getView attached.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	/** Job 1: from the Mine tab, contacts with their own ring first; preview, search, set one, reset one. */
	@Test
	public void contactsRingsArePreviewedSetAndReset() throws Exception {
		PlayerService player = TaoRingTabFragmentTest.connectPlayer();
		MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
		mine.findViewById(R.id.contact_ring_layout).performClick();
		// The intent the Mine tab started for its contact-ring row, so the page gets the extras
		// the app would give it.
		Intent intent = shadowOf(mine).getNextStartedActivity();
		SetRingForContactsActivity activity = Robolectric.buildActivity(SetRingForContactsActivity.class, intent).setup().get();
		ListView list = listOf(activity);
		// Contacts with their own ring come first and the rest follow by letter: contact 1 has a
		// ring, then B comes before L.
		assertEquals(Arrays.asList("张三", "Bob", "李四"), Arrays.asList(name(list, 0), name(list, 1), name(list, 2)));
		assertEquals(2, ((SectionIndexer) list.getAdapter()).getPositionForSection('L'));

		click(list, 0, R.id.ring_play_button);
		assertEquals(own.getPath(), ((PlaceholderPlayableItem) player.getCurrentItem()).getPath());

		EditText edit = (EditText) activity.findViewById(R.id.edit);
		// Only the third contact's number holds 1390, so one row is left; clearing the text brings
		// all three back without a wait.
		edit.setText("1390");
		StandIn.await(() -> list.getAdapter().getCount() == 1);
		edit.setText("");
		assertEquals(3, list.getAdapter().getCount());

		AppContext.getInstance().getConfigInfo().setAccountInfo(new AccountInfo(JSONObject.parseObject(
				"{\"id\":\"u7\",\"account\":\"13800000007\",\"acctype\":\"1\",\"opttype\":\"1\"}")));
		server.getData().user("u7").put("works", Arrays.asList("r002"));
		click(list, 1, R.id.setting_ring_tv);
		StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertTrue(pick.hasExtra("make"));
		SelectRingActivity picker = Robolectric.buildActivity(SelectRingActivity.class, pick).setup().get();
		// The entity is read from the picker's private field so that its click handler can be
		// called directly: first with the item flag, then with the select-button flag, both on row
		// 0.
		SelectRingViewEntity entity = ReflectionHelpers.getField(picker, "mViewEntity");
		entity.onClickListener(0, null, SupportPlayerViewAdapter.FLAG_ITEM_RES, null, -1);
		entity.onClickListener(0, null, SupportPlayerViewAdapter.SELECT_BTN_RES, null, -1);
		StandIn.await(picker::isFinishing);
		Intent result = shadowOf(picker).getResultIntent();
		// This runs before receiveResult, so it shows that contact 3's ringtone is already the
		// chosen file's URI once the picker finishes.
		assertEquals(Uri.fromFile(new File(result.getStringExtra("setting_ring_path"))).toString(), phone.ringtone("3"));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
		// Two contacts now have rings and go by letter: B before Z, then the L contact.
		assertEquals(Arrays.asList("Bob", "张三", "李四"), Arrays.asList(name(list, 0), name(list, 1), name(list, 2)));

		// Row 1 is now contact 1; resetting clears its ring, so it drops behind the L contact.
		click(list, 1, R.id.reset_special_ring_tv);
		assertNull(phone.ringtone("1"));
		assertEquals(Arrays.asList("Bob", "李四", "张三"), Arrays.asList(name(list, 0), name(list, 1), name(list, 2)));
	}

	/** Opened without the current ringtone, the page reads the phone's; closed, it leaves no letter overlay. */
	@Test
	public void withoutARingtoneThePhonesDefaultIsShown() throws Exception {
		ActivityController<SetRingForContactsActivity> controller = Robolectric.buildActivity(
				SetRingForContactsActivity.class).setup();
		ListView list = listOf(controller.get());
		ListAdapter adapter = list.getAdapter();
		// Row 1 has no ring of its own, so it shows the file name of the default ringtone set in
		// setUp.
		assertEquals("default.mp3", ((TextView) adapter.getView(1, null, list).findViewById(R.id.normal_ring_tv)).getText().toString());
		// The shadow is taken before destroy, so the views still held by the window manager can be
		// checked afterwards.
		ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
		controller.pause().stop().destroy();
		assertTrue(windows.getViews().stream().noneMatch(v -> v instanceof TextView));
	}
}
