/*
 * Robolectric tests of the page that gives one ring, named and located by the extras from open(),
 * to a contact the user picks. setUp installs an empty contact set and an empty ring.mp3. The
 * first test adds three contacts, searches, picks one and confirms the dialog; the second leaves
 * the set empty. Both wait through StandIn.await, because the list and the empty text show up only
 * after setup.
 */
package com.iflytek.ui.setring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ContactDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SetSpecialRingActivityTest {
	private PhoneContacts phone;
	private File ring;

	@Before
	public void setUp() throws Exception {
		phone = PhoneContacts.install();
		// Makes the contact manager read the new empty set, so the contacts of an earlier test do
		// not show.
		ContactDataManager.getInstance().notifyContactsChanged();
		ring = new File(MyApplication.getInstance().getCacheDir(), "ring.mp3");
		new FileOutputStream(ring).close();
	}

	/**
	 * Passes the ring's name and file path as extras and takes the page through setup.
	 */
	private ActivityController<SetSpecialRingActivity> open() {
		Intent intent = new Intent(MyApplication.getInstance(), SetSpecialRingActivity.class)
				.putExtra("setting_ring_name", "ring").putExtra("setting_ring_path", ring.getPath());
		return Robolectric.buildActivity(SetSpecialRingActivity.class, intent).setup();
	}

	/** Job 2: a contact found by its initials is picked and confirmed; its ringtone is the ring's file. */
	@Test
	public void pickedContactGetsTheRing() throws Exception {
		phone.add("1", "张三", "13800000001", null).add("2", "李四", "13800000002", null).add("3", "Bob", "13900000003", null);
		SetSpecialRingActivity activity = open().get();
		ListView list = (ListView) activity.findViewById(R.id.contact_list);
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// No contact has a ring, so rows go by letter (B, L, Z), and the Z section starts at row
		// 2.
		assertEquals(2, ((SectionIndexer) list.getAdapter()).getPositionForSection('Z'));
		EditText edit = (EditText) activity.findViewById(R.id.edit);
		edit.setText("ls");
		StandIn.await(() -> list.getAdapter().getCount() == 1);
		// Clearing the text and typing ls again checks that a second search after a cleared one
		// still narrows the list to one row.
		edit.setText("");
		edit.setText("ls");
		StandIn.await(() -> list.getAdapter().getCount() == 1);
		// In the narrowed list the L contact is row 0.
		assertEquals(0, ((SectionIndexer) list.getAdapter()).getPositionForSection('L'));
		// Clicking the row opens a confirm dialog; its positive button sets the ring and finishes
		// the page with RESULT_OK.
		shadowOf(list).performItemClick(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Uri.fromFile(ring).toString(), phone.ringtone("2"));
	}

	/** With no contacts the page says so; closed, it leaves no letter overlay on the window. */
	@Test
	public void noContactsSaysSo() throws Exception {
		ActivityController<SetSpecialRingActivity> controller = open();
		// Text shown when no contact is found; it becomes visible once the empty list has loaded.
		View empty = controller.get().findViewById(R.id.search_result_empty_tv);
		StandIn.await(() -> empty.getVisibility() == View.VISIBLE);
		ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
		controller.pause().stop().destroy();
		assertTrue(windows.getViews().stream().noneMatch(v -> v instanceof TextView));
	}
}
