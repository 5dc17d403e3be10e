/*
 * Tests LocalMusicActivity's song list against a fake SD card: scanning for MP3 files, ordering,
 * search, the letter side bar, rescanning and picking a song. fillSdcard points external storage
 * at a TemporaryFolder and fills Music before each test. open() then builds the activity and waits
 * for the background scan to list five rows, and the names and click helpers read and press rows
 * through the list adapter.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.SideBar;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentTest {
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	private File music;
	private Activity activity;
	private ListView list;

	@Before
	public void fillSdcard() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
		music = sdcard.newFolder("Music");
		// Zebra has 40 frames and is the song picked at the end. notes.txt is not an MP3 and is
		// left out. The undecodable and empty MP3s are listed and fail only when picked.
		Mp3Files.write(new File(music, "Zebra.mp3"), 40);
		Mp3Files.write(new File(music, "apple.mp3"), 10);
		Mp3Files.write(new File(music, "晴天.mp3"), 10);
		FileOutputStream broken = new FileOutputStream(new File(music, "broken.mp3"));
		broken.write("no frames here".getBytes());
		broken.close();
		new File(music, "empty.mp3").createNewFile();
		new File(music, "notes.txt").createNewFile();
	}

	private void open() throws Exception {
		activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.local_audio_list);
		awaitRows(5);
	}

	private void awaitRows(final int rows) throws InterruptedException {
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no convertView, so its text comes from the adapter's
			// data rather than from the rows the ListView shows.
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.sound_item_name)).getText().toString());
		}
		return names;
	}

	private void click(String name) {
		int position = names().indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void pickSong_listsFiltersJumpsRescansAndReturnsTheDecodedMp3() throws Exception {
		open();
		// Names sort ignoring case, with 晴天 filed by its pinyin between "empty" and "Zebra"; the
		// "qing" search below matches it the same way.
		assertEquals(Arrays.asList("apple", "broken", "empty", "晴天", "Zebra"), names());

		EditText search = (EditText) activity.findViewById(R.id.edit);
		search.setText("qing");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("晴天"), names());
		search.setText("xyz");
		shadowOf(Looper.getMainLooper()).idle();
		// A query with no match shows the empty-result view. Clearing the search brings back all
		// five rows and the list.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result_empty_tv).getVisibility());
		activity.findViewById(R.id.clear_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, names().size());
		assertEquals(View.VISIBLE, list.getVisibility());

		SideBar sideBar = (SideBar) activity.findViewById(R.id.sideBar);
		// The side bar has 27 equal slots, '#' then A to Z, so 26.5/27 of its height is the middle
		// of the Z slot, which selects Zebra at position 4.
		float zY = sideBar.getHeight() * 26.5f / 27; // the last of '#', 'A'..'Z'
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, zY, 0));
		assertEquals(4, list.getSelectedItemPosition());
		assertEquals("Z", ((TextView) activity.findViewById(R.id.index_char)).getText().toString());

		// A file in a subfolder is written after the first scan, and the rescan must find it, so
		// the scan goes into subdirectories.
		Mp3Files.write(new File(music, "new/Banana.mp3"), 10);
		activity.findViewById(R.id.restart_scan).performClick();
		awaitRows(6);
		assertEquals("Banana", names().get(1));

		click("empty");
		// An empty file is reported as missing at once. A file with no frames fails in the
		// background decode, and the activity stays open.
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		click("broken");
		StandIn.await(() -> "裁剪出错了".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		click("Zebra");
		StandIn.await(() -> activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(new File(music, "Zebra.mp3").getPath(), ((AudioInfo) result.getSerializableExtra("audioinfo")).mPath);
		assertEquals(40, MyApplication.getInstance().getCheapMP3().getNumFrames());
		// Picking a valid song finishes with RESULT_OK and the AudioInfo path. It also stores in
		// MyApplication the decoded MP3 of 40 frames, 40 × 1152 × 1000 / 44100 = 1044 ms.
		assertEquals(Mp3Files.duration(40), MyApplication.getInstance().getCheapMP3().getDuration());
	}

	@Test
	public void aLetterJumpsWithinTheFilteredList() throws Exception {
		open();
		((EditText) activity.findViewById(R.id.edit)).setText("a");
		shadowOf(Looper.getMainLooper()).idle();
		// "a" matches apple, 晴天 through its pinyin, and Zebra, so Z sits at position 2 of the
		// filtered list, not 4 as in the full one.
		assertEquals(Arrays.asList("apple", "晴天", "Zebra"), names());

		SideBar sideBar = (SideBar) activity.findViewById(R.id.sideBar);
		float zY = sideBar.getHeight() * 26.5f / 27;
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, zY, 0));
		assertEquals(2, list.getSelectedItemPosition());
	}
}
