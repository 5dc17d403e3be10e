/*
 * Checks ModifyNickNameActivity for account "u1", whose current nickname is prefilled in the edit
 * field. A valid new name is saved on the server and in the local account. Names that are too
 * long, unchanged or blank are refused with a toast and reach no server. When the server does not
 * answer, the screen stays open and the name is unchanged. The activity is built in signIn after
 * the account is set, so the field starts with the current name.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {

	private StandInServer server;
	private ModifyNickNameActivity activity;

	@Before
	public void signIn() throws Exception {
		server = StandIn.start();
		AccountInfo account = new AccountInfo();
		account.mId = "u1";
		account.mNickName = "小明";
		AppContext.getInstance().getConfigInfo().setAccountInfo(account);
		// Built here, after the account is set, so that every test sees the prefilled name.
		activity = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
	}

	@After
	public void signOut() {
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		server.stop();
	}

	private void submit(String name) {
		// nicknameEdit is read directly, and custom_right_button submits the name.
		activity.nicknameEdit.setText(name);
		activity.findViewById(R.id.custom_right_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newNicknameIsSavedOnTheServerAndInTheAccount() throws Exception {
		assertEquals("小明", activity.nicknameEdit.getText().toString());
		submit("小红");
		// Saving completes asynchronously; the activity finishing marks success, after which both
		// copies of the name must match.
		StandIn.await(activity::isFinishing);
		assertEquals("小红", server.getData().user("u1").get("nickname"));
		assertEquals("小红", AppContext.getInstance().getConfigInfo().getNickName());
		assertEquals(activity.getString(R.string.modify_nickname_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooLongUnchangedAndBlankNamesAreRefused() {
		// A seven-character name exceeds the limit; each refusal below gives its own toast without
		// finishing the screen.
		submit("一二三四五六七");
		assertEquals(activity.getString(R.string.outof_rename_num), ShadowToast.getTextOfLatestToast());
		submit("小明");
		assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
		submit("  ");
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		// No refused name ever reached the server, so nothing is stored for "u1".
		assertNull(server.getData().user("u1").get("nickname"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noAnswerKeepsTheScreenAndSaysSo() throws Exception {
		// Points the app at an address where nothing answers; after the failure the local nickname
		// must still be the old one.
		System.setProperty("server.url", "http://127.0.0.1:1/");
		submit("小红");
		StandIn.await(() -> activity.getString(R.string.network_exception_retry_later)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("小明", AppContext.getInstance().getConfigInfo().getNickName());
	}
}
