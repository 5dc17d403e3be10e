/*
 * Checks UserWorkActivity in two list modes chosen by intent extras. With "type" 2, it lists the
 * files in the ring download directory and can set one as the default ringtone or delete another.
 * With "type" 3 plus "isme" and "isstorepage", it lists the signed-in user's liked rings fetched
 * from the server. The second test starts its own server and restores the shared account in
 * finally.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.utility.AudioEntry;
import com.iflytek.utility.SystemRingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import java.io.File;
import java.util.Arrays;

import standin.StandIn;
import standin.StandInServer;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserWorkActivityTest {

	/** Job 4: the downloaded rings are listed; one becomes the phone's ringtone, another is deleted. */
	@Test
	public void downloadedRingsSetAsRingtoneAndDelete() throws Exception {
		String dir = DownloadPathHelper.getInstance().getRingDownloadDir();
		File first = new File(dir, "a_铃声_.mp3");
		File second = new File(dir, "b.mp3");
		// Writing creates both files in the download directory before the activity reads it.
		Files.write(first.toPath(), new byte[] { 1 });
		Files.write(second.toPath(), new byte[] { 2 });
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWorkActivity.class).putExtra("type", 2);
		// The "type" extra 2 selects the listing of downloaded files.
		UserWorkActivity activity = Robolectric.buildActivity(UserWorkActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.user_work_list);
		assertEquals(2, list.getAdapter().getCount());

		// Position 0 is expected to be a_铃声_.mp3, so the list must hold the files in that order;
		// the default ringtone is then read back through SystemRingHelper.
		activity.onClickSetLocalRing(0);
		AudioEntry ringtone = new SystemRingHelper().getDefaultRingtone(activity);
		assertEquals(first.getAbsolutePath(), ringtone.path);

		// Deleting position 1 removes b.mp3 from disk and from the adapter, and leaves the first
		// file in place.
		activity.onClickDelete(1);
		assertFalse(second.exists());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(first.exists());
	}

	/** Job 4: the signed-in user's stored rings come from the server. */
	@Test
	public void storedRingsOfTheUser() throws Exception {
		StandInServer server = StandIn.start();
		// Two liked ring ids are seeded for "u9", the id in the account below.
		server.getData().user("u9").put("likes", Arrays.asList("r001", "r003"));
		AppContext.getInstance().getConfigInfo().setAccountInfo(new AccountInfo(JSONObject.parseObject("{\"id\":\"u9\"}")));
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWorkActivity.class).putExtra("isme", true)
					.putExtra("type", 3).putExtra("isstorepage", true);
			UserWorkActivity activity = Robolectric.buildActivity(UserWorkActivity.class, intent).setup().get();
			ListView list = (ListView) activity.findViewById(R.id.user_work_list);
			// The rows arrive asynchronously, so the test polls until both liked rings are listed.
			StandIn.await(() -> list.getAdapter().getCount() == 2);
		} finally {
			// Runs even when the await fails, so later tests start signed out and with no server
			// running.
			AppContext.getInstance().getConfigInfo().setAccountInfo(null);
			server.stop();
		}
	}
}
