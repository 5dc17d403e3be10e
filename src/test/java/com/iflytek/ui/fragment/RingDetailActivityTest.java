/*
 * Opens RingDetailActivity with the extras a ring list sends, and checks what the screen loads
 * from the local server: name and singer, the comments kept for a work, the play/stop button
 * against the shared PlayerService, posting a comment once signed in, and the server's message for
 * an unknown id. setUp signs out and binds the player. start() builds the activity and waits until
 * either a name or a toast appears, so every test begins after the first load has been answered,
 * whether it succeeded or failed.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandIn;
import standin.StandInServer;

/** The ring detail screen, opened as a ring list opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RingDetailActivityTest {
	private StandInServer server;
	private PlayerService player;
	private RingDetailActivity detail;

	/** Connects the app's binding of the player (MyApplication.onCreate) to the service, as the system does. */
	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// Starts signed out, so the comment test has to sign in before its comment can go.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		TaoRingTabFragmentTest.connectPlayer();
		// The same service connectPlayer bound. Tests drive it and read its state directly.
		player = MyApplication.getPlayerService();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the detail with the extras BaseBLIVFragment.gotoRingDetailActivity puts. */
	private void open(String workId, boolean comment, boolean playing) throws Exception {
		// reqforcomment opens the comment box. is_play tells the screen the ring is already
		// playing, so its button starts as stop.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingDetailActivity.class)
				.putExtra("workid", workId).putExtra("from_type", "1").putExtra("from_actid", "0")
				.putExtra("from_actname", "").putExtra("reqforcomment", comment).putExtra("is_play", playing);
		start(intent);
	}

	private void start(Intent intent) throws Exception {
		// Clears any earlier toast, so the wait below cannot be met by a toast from a previous
		// test.
		ShadowToast.reset();
		detail = Robolectric.buildActivity(RingDetailActivity.class, intent).setup().get();
		// Either a loaded name or an error toast ends the wait.
		// anUnknownWorkIdShowsTheServersMessage depends on the toast branch.
		StandIn.await(() -> text(R.id.ring_detail_name).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private ListView comments() {
		return (ListView) detail.findViewById(R.id.ring_detail_comments);
	}

	@Test
	public void aRingListOpensTheDetailForResult() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BaseBLIVFragmentTest.Rings list = new BaseBLIVFragmentTest.Rings();
		host.getSupportFragmentManager().beginTransaction().add(list, "rings").commitNow();
		list.gotoRingDetailActivity(new RingResItem(JSON.parseObject("{id:'r001',title:'稻香来电'}")), 0, 0, false,
				"1", "0", "稻香");
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// A support Fragment's startActivityForResult puts the fragment's index in the upper 16
		// bits of the request code. Masking with 0xffff leaves the fragment's own code, 101.
		assertEquals(101, started.requestCode & 0xffff);

		// Launches the detail with the exact intent the list built, so the extras under test are
		// the list's.
		start(started.intent);
		assertEquals("稻香来电", text(R.id.ring_detail_name));
		assertEquals("周杰伦", text(R.id.ring_detail_singer));
		detail.finish();
		// Finishing reports RESULT_OK back to the list that started it for a result.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void theDetailShowsTheCommentsTheServerKeeps() throws Exception {
		// Comments for a work are kept under the user key "work:" plus the work id. Their order is
		// kept, as the next assertion at position 1 shows.
		server.getData().user("work:r002").put("comments", new ArrayList<String>(Arrays.asList("u1: 好听", "u2: 经典")));
		open("r002", false, false);
		assertEquals(2, comments().getCount());
		assertEquals("u2: 经典", comments().getItemAtPosition(1));
	}

	@Test
	public void theRingPlaysAndStopsAndAPlayingRingCanBeStopped() throws Exception {
		String url = server.getBaseUrl() + "audio/ring1.wav";
		// ShadowMediaPlayer can only prepare sources that were registered with media info. This
		// one lasts 3000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(3000, 0));
		player.playUrl(url);
		StandIn.await(() -> player.getPlayState() == PlayState.PLAYING);
		open("r001", false, true);
		Button play = (Button) detail.findViewById(R.id.ring_detail_play);
		assertEquals(detail.getString(R.string.ring_detail_stop), play.getText().toString());
		play.performClick();
		// Stop clears the player's current item and switches the label back to play.
		assertEquals(null, player.getCurrentItem());
		assertEquals(detail.getString(R.string.ring_detail_play), play.getText().toString());

		// A second click plays the ring again from the server URL.
		play.performClick();
		StandIn.await(() -> player.getPlayState() == PlayState.PLAYING);
		assertEquals(url, player.getCurrentItem().getUrl());
		assertEquals(detail.getString(R.string.ring_detail_stop), play.getText().toString());
	}

	@Test
	public void aCommentIsSentAfterSigningInAndThenShown() throws Exception {
		open("r003", true, false);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ring_detail_comment_box).getVisibility());
		((EditText) detail.findViewById(R.id.ring_detail_comment_edit)).setText("甜");
		// Send is pressed while signed out. The comment appears only after the sign-in below.
		detail.findViewById(R.id.ring_detail_send).performClick();

		// Once signed in, the pending comment is posted. The list then shows it as "userId: text",
		// and the edit box is emptied.
		StandIn.signIn(server, "13800000009");
		StandIn.await(() -> comments().getCount() == 1);
		String userId = AppContext.getInstance().getConfigInfo().getUserId();
		assertEquals(userId + ": 甜", comments().getItemAtPosition(0));
		assertEquals("", ((EditText) detail.findViewById(R.id.ring_detail_comment_edit)).getText().toString());
	}

	@Test
	public void anUnknownWorkIdShowsTheServersMessage() throws Exception {
		open("r999", false, false);
		// An unknown id leaves the name empty and shows the server's message as a toast.
		assertEquals("该铃声不存在或已下架", ShadowToast.getTextOfLatestToast());
		assertTrue(text(R.id.ring_detail_name).isEmpty());
	}
}
