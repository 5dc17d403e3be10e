// Test helper: starts the server stand-in (stubs/standin) in-process on a free port, points the app's
// server setting (the system property "server.url" that ConfigInfo.getBaseUrl() reads) at it, and
// waits for answers, which the request layer delivers on the main looper.
package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.iflytek.colorringshow.R;
import com.iflytek.control.dialog.CallerDialog;
import com.iflytek.http.protocol.HttpEngine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class StandIn {
	private StandIn() {
	}

	/** Starts a stand-in on a free port and points the app at it; stop it with server.stop(). */
	public static StandInServer start() throws IOException {
		// Requests an earlier test left on the app's one queue would answer into this test: dropped.
		HttpEngine.getRequestQueue(RuntimeEnvironment.getApplication()).cancelAll(request -> true);
		StandInServer server = new StandInServer(0).start();
		System.setProperty("server.url", server.getBaseUrl());
		return server;
	}

	/** Runs the main looper until done is true; fails after 30 seconds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("no answer within 30 s");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Types the number and the code the stand-in sent it into the sign-in dialog that is showing. */
	public static void signIn(StandInServer server, String caller) throws InterruptedException {
		CallerDialog dialog = (CallerDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.caller_edit)).setText(caller);
		dialog.findViewById(R.id.get_code_btn).performClick();
		Map<String, Object> state = server.getData().user(caller);
		await(() -> state.get("smscode") != null);
		((EditText) dialog.findViewById(R.id.code_edit)).setText((String) state.get("smscode"));
		dialog.findViewById(R.id.caller_ok_btn).performClick();
	}
}
