package com.iflytek.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Job 6: the stand-in has a newer version; "don't remind" keeps it as the ignored one. */
	@Test
	public void newerVersionOfferedAndIgnored() throws Exception {
		StandInServer server = StandIn.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// A one-element array lets the anonymous listener set a flag that the test reads,
			// since a captured local must be effectively final.
			final boolean[] unremind = new boolean[1];
			UpdateChecker checker = new UpdateChecker(activity, "a.apk", "", 3);
			checker.setAutoCheck(false);
			checker.setUpdateListener(new UpdateListener() {
				@Override
				public void onClickUnRemind() {
					unremind[0] = true;
				}
			});
			checker.check();
			// The answer arrives on the main looper, so the dialog is awaited rather than read at
			// once.
			StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			// The neutral button is the don't-remind choice; idling the main looper runs the work
			// it posted before the flag and the saved version are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(unremind[0]);
			assertEquals("1.1", AppContext.getInstance().getConfigInfo().getUpdateVersion());
		} finally {
			server.stop();
		}
	}

	/** "Update now" of a version whose file the server does not hold: 404, the failure's toast, no installer. */
	@Test
	public void updateNowOfAFileTheServerLacks_fails() throws Exception {
		// This version line names gone.apk, which the folder does not hold, so the download gets a
		// 404.
		Files.write(folder.newFile("version.txt").toPath(), "2|1.1|1|x|gone.apk".getBytes());
		System.setProperty(StandInServer.DATA_SETTING, folder.getRoot().getPath());
		StandInServer server = StandIn.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			UpdateChecker checker = new UpdateChecker(activity, "a.apk", "", 3);
			checker.setAutoCheck(false);
			checker.check();
			StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			StandIn.await(() -> ShadowToast.getLatestToast() != null);
			assertEquals(activity.getString(R.string.update_download_failed), ShadowToast.getTextOfLatestToast());
			// No activity was started, so no installer opened after the failed download.
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			System.clearProperty(StandInServer.DATA_SETTING);
			server.stop();
		}
	}
}
