/*
 * Drives LocalMusicEditFragment inside EditTabActivity and HomeTabFragmentActivity through five
 * flows: picking a song, its waveform and preview playback, saving it by upload to the StandIn
 * server, a save that fails, and the prompt shown when leaving the tab with unsaved work. The pick
 * helper plays LocalMusicActivity's side of the hand-off, so every test that needs a song calls it
 * before using the play or save controls. Tests that use the network start a StandInServer and
 * stop it in finally. The save test also sets the shared AppContext account and clears it again.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.RequestTimeout;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.EditTabActivity;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.utility.AudioInfo;
import com.iflytek.ui.fragment.TaoRingTabFragmentTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicEditFragmentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;
	private LocalMusicEditFragment editor;

	/** Connects the app's player binding as the system does, and opens the edit screen. */
	@Before
	public void openEditScreen() {
		// Binds the player first, so MyApplication.getPlayerService() has a service when the play
		// button is pressed.
		TaoRingTabFragmentTest.connectPlayer();
		activity = Robolectric.buildActivity(EditTabActivity.class).setup().get();
		editor = (LocalMusicEditFragment) ((EditTabActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
	}

	/** Picks the song as LocalMusicActivity returns it: the AudioInfo, and the decoded MP3 in MyApplication. */
	private File pick(String name, int frames) throws Exception {
		return pick(activity, name, frames);
	}

	private File pick(Activity activity, String name, int frames) throws Exception {
		File song = Mp3Files.write(new File(folder.getRoot(), name + ".mp3"), frames);
		activity.findViewById(R.id.edit_pick_song).performClick();
		// The pick button must launch LocalMusicActivity for a result; that same intent is
		// answered below.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LocalMusicActivity.class.getName(), started.getComponent().getClassName());
		CheapMP3 mp3 = new CheapMP3();
		mp3.ReadFile(song);
		// The decoded MP3 is placed in MyApplication before the result is delivered, so it is in
		// place when the fragment handles the result.
		MyApplication.getInstance().setCheapMP3(mp3);
		AudioInfo info = new AudioInfo();
		info.setName(name, true);
		info.mPath = song.getPath();
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("audioinfo", info));
		return song;
	}

	@Test
	public void chosenSong_showsWithWaveformPlaysAndStops() throws Exception {
		// A fresh screen has nothing to save, and picking a song turns needSaveData on.
		assertFalse(editor.needSaveData());
		File song = pick("晴天", 230);
		assertTrue(editor.needSaveData());
		assertEquals("晴天", ((TextView) activity.findViewById(R.id.edit_song_name)).getText().toString());
		// 230 frames last 230 × 1152 × 1000 / 44100 = 6008 ms, shown as 0:06.
		assertEquals("0:06", ((TextView) activity.findViewById(R.id.edit_song_duration)).getText().toString());
		final ImageView wave = (ImageView) activity.findViewById(R.id.edit_waveform);
		StandIn.await(() -> wave.getDrawable() != null);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Thirty seconds of audio span the screen width, so this 6.008 s song gives a bitmap about
		// a fifth of widthPixels wide.
		assertEquals((int) (Mp3Files.duration(230) / 1000f / 30 * width),
				((BitmapDrawable) wave.getDrawable()).getBitmap().getWidth());

		// Registers the file with ShadowMediaPlayer as 6000 ms long with no preparation delay, so
		// the player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new MediaInfo(6000, 0));
		TextView play = (TextView) activity.findViewById(R.id.edit_play);
		play.performClick();
		final PlayerService player = MyApplication.getPlayerService();
		StandIn.await(() -> player.getPlayState() == PlayState.PLAYING);
		assertEquals(song.getPath(), ((PlaceholderPlayableItem) player.getCurrentItem()).getPath());
		assertEquals("停止", play.getText().toString());
		play.performClick();
		assertEquals(PlayState.READY, player.getPlayState());
		assertEquals("试听", play.getText().toString());

		editor.resetData();
		assertFalse(editor.needSaveData());
		assertNull(wave.getDrawable());
	}

	/**
	 * Opens the save dialog, types the name and presses post. The caller checks the outcome, since
	 * with an empty name the dialog stays open.
	 */
	private Dialog openSaveDialog(String name) {
		activity.findViewById(R.id.edit_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText nameEdit = (EditText) dialog.findViewById(R.id.edit_work_name);
		nameEdit.setText(name);
		dialog.findViewById(R.id.post_work_tv).performClick();
		return dialog;
	}

	@Test
	public void save_refusesAnEmptyNameThenUploadsBlockByBlockOnceAndCloses() throws Exception {
		StandInServer server = StandIn.start();
		AccountInfo account = new AccountInfo();
		account.mId = "u11";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
		try {
			// 1200 frames × 417 bytes = 500,400 bytes, which at most 200 KB per block takes three
			// blocks.
			File song = pick("long song", 1200); // 500 KB: three blocks of at most 200 KB
			Dialog dialog = openSaveDialog("");
			// An empty name only raises this toast and leaves the dialog showing, so the same
			// dialog is used again below.
			assertEquals("你的作品还没命名呢", ShadowToast.getTextOfLatestToast());

			((EditText) dialog.findViewById(R.id.edit_work_name)).setText("我的作品");
			dialog.findViewById(R.id.post_work_tv).performClick();
			final TextView result = (TextView) activity.findViewById(R.id.edit_work_url);
			StandIn.await(() -> result.getText().length() > 0);
			assertFalse(editor.needSaveData() || dialog.isShowing());
			// On success the result view holds the work name and its URL on two lines. The file
			// served at that URL must equal the picked song byte for byte, which shows the blocks
			// were joined in order.
			String[] nameAndUrl = result.getText().toString().split("\n");
			assertEquals("我的作品", nameAndUrl[0]);
			InputStream served = new URL(nameAndUrl[1]).openStream();
			assertArrayEquals(Files.readAllBytes(song.toPath()), served.readAllBytes());
			served.close();

			final QueryUserActivityResult[] made = new QueryUserActivityResult[1];
			// Asks the server for u11's works. Exactly one entry, with the same URL, shows the
			// work was registered once.
			HttpEngine.request(new QueryMyRingWorkRequest("u11", "1", "0"), new HttpRequestListener() {
				public void onHttpRequestCompleted(BaseResult result, int requestId) {
					made[0] = (QueryUserActivityResult) result;
				}

				public void onHttpRequestError(int reason, int requestId, String msg) {
				}
			}, 131, activity);
			StandIn.await(() -> made[0] != null);
			assertEquals(1, made[0].size());
			assertEquals(nameAndUrl[1], made[0].getItem(0).getAudioUrl());
		} finally {
			// The account lives in the shared AppContext, so it is cleared, and the server
			// stopped, even when an assertion fails.
			AppContext.getInstance().getConfigInfo().setAccountInfo(null);
			server.stop();
		}
	}

	@Test
	public void save_ofAnEmptyFile_reportsTheErrorAndClosesTheWaitDialog() throws Exception {
		File song = pick("song", 10);
		// Truncating the file after the pick leaves the editor holding a song whose file is now
		// empty.
		new FileOutputStream(song).close(); // emptied after the pick: the uploader's check refuses it
		openSaveDialog("作品");
		assertEquals("保存失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.needSaveData());
		// The wait dialog, a RequestTimeout, was the last dialog shown, and after the failure it
		// must be closed.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof RequestTimeout);
		assertFalse(wait.isShowing());
	}

	@Test
	public void leavingTab1WithAnUnsavedPick_asksFirst() throws Exception {
		StandInServer server = StandIn.start();
		try {
			HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
			// The second tab view shows the edit fragment, tagged "1". Idling the main looper runs
			// the pending fragment transaction.
			home.findViewById(R.id.tab_2_view).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			LocalMusicEditFragment tab1 = (LocalMusicEditFragment) home.getSupportFragmentManager().findFragmentByTag("1");
			pick(home, "song", 10);

			// Switching tabs with an unsaved pick shows a confirm dialog instead of switching.
			// Declining keeps the tab and the pick.
			home.findViewById(R.id.tab_3_view).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(home.getString(R.string.create_work_exit_tip), shadowOf(confirm).getMessage().toString());
			confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tab1.isVisible() && tab1.needSaveData());

			home.findViewById(R.id.tab_3_view).performClick();
			// Accepting drops the pick, hides the edit tab and shows the fragment tagged "2".
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(tab1.needSaveData() || tab1.isVisible());
			assertTrue(home.getSupportFragmentManager().findFragmentByTag("2").isVisible());
		} finally {
			server.stop();
		}
	}
}
