// Test helper: starts the server stand-in (stubs/standin) in-process on a free port, points the app's
// server setting (the system property "server.url" that ConfigInfo.getBaseUrl() reads) at it, and
// waits for answers, which the request layer delivers on the main looper.
package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.http.protocol.HttpEngine;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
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
}
