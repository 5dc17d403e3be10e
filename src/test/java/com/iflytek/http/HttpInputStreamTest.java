/*
 * Runs a local HttpServer that answers range requests with 206 partial content, capped at 100
 * bytes per answer on /song, and checks that HttpInputStream and HttpInputStreamMgr still return
 * every byte of the asked range. Other tests add contexts for a WAP gateway page, a redirect and a
 * 300 KB body. Each test gets a fresh server on a free port from start, and stop shuts it down.
 */
package com.iflytek.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpInputStreamTest {

	/**
	 * Holds (byte) i at index i, so any misplaced byte shows up in the array comparisons.
	 */
	static final byte[] DATA = new byte[300];
	HttpServer server;
	URL url;

	/** Serves DATA by range, but never more than 100 bytes in one answer, as a server that stops early. */
	@Before
	public void start() throws IOException {
		for (int i = 0; i < DATA.length; i++) {
			DATA[i] = (byte) i;
		}
		// Port 0 picks a free port; the URL is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/song", ex -> answer(ex, DATA, 100));
		server.start();
		url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/song");
	}

	/** Answers the asked range of data, at most most bytes of it. */
	static void answer(HttpExchange ex, byte[] data, int most) throws IOException {
		// The header is read as bytes=from-to: substring(6) drops "bytes=", so "bytes=0-300" gives
		// from 0 and to 300.
		String[] range = ex.getRequestHeaders().getFirst("RANGE").substring(6).split("-");
		int from = Integer.parseInt(range[0]);
		// The end is the smallest of the asked end, from + most - 1 and the last index: for from
		// 0, asked end 300 and most 100 over 300 bytes it is 99, so one answer carries 100 bytes.
		int to = Math.min(Integer.parseInt(range[1]), Math.min(from + most - 1, data.length - 1));
		ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		// The declared length equals the bytes written, so the body ends exactly where the cap
		// stopped it.
		ex.sendResponseHeaders(206, to - from + 1);
		OutputStream out = ex.getResponseBody();
		out.write(data, from, to - from + 1);
		out.close();
	}

	/** Answers the page text with the code and content type given. */
	static void page(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] page = text.getBytes();
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, page.length);
		ex.getResponseBody().write(page);
		ex.close();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void aRangeIsReadWholeAcrossEarlyEndsAndUpToItsLastByte() throws IOException {
		HttpInputStream in = new HttpInputStream();
		// A single 300-byte read is expected to return all 300 bytes though each answer holds only
		// 100.
		in.open(url, 0, 300);
		assertEquals("audio/mpeg", in.getContentType());
		byte[] buffer = new byte[300];
		assertEquals(300, in.read(buffer, 0, 300));
		assertArrayEquals(DATA, buffer);

		// Reopening the same stream at 290 asks up to 300; the server clamps the end to 299, so
		// ten bytes come and then read returns -1.
		in.open(url, 290, 300);
		for (int i = 290; i < 300; i++) {
			// read returns an unsigned byte: DATA[290] is (byte) 290, read back as 290 & 0xff =
			// 34.
			assertEquals(i & 0xff, in.read());
		}
		assertEquals(-1, in.read());
	}

	@Test
	public void theManagerHandsSaversTheBytesItReadAndReadsSingleBytes() throws IOException {
		final ByteArrayOutputStream saved = new ByteArrayOutputStream();
		HttpInputStreamMgr in = new HttpInputStreamMgr(url);
		in.addSaver(new StreamSaver() {
			public void onData(byte[] data, int length) {
				saved.write(data, 0, length);
			}
			public void onSaveComplete() {
			}
			public void onError(int error) {
			}
		});
		in.open();
		byte[] buffer = new byte[60];
		// Fifty bytes go into the buffer at offset 10; the saver receives exactly those bytes, the
		// first 50 of DATA.
		assertEquals(50, in.read(buffer, 10, 50));
		assertArrayEquals(Arrays.copyOf(DATA, 50), saved.toByteArray());
		// The next single byte is DATA[50], which is 50, right after the bytes already read.
		assertEquals(50, in.read());
	}

	@Test
	public void aWapPageOrARedirectFirstLeavesTheDataOfTheRangeItself() throws IOException {
		// Counts requests to /wap, so only the first one gets the WML page.
		final int[] asked = new int[1];
		server.createContext("/wap", ex -> {
			// The first answer is a 200 WAP page instead of the data; the read below still expects
			// the 300 bytes of the range, not the page text.
			if (asked[0]++ == 0) {
				page(ex, 200, "text/vnd.wap.wml", "<wml>gateway</wml>");
			} else {
				answer(ex, DATA, 300);
			}
		});
		server.createContext("/moved", ex -> {
			ex.getResponseHeaders().set("Location", url.toString());
			page(ex, 302, "text/html", "moved");
		});
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		HttpInputStream in = new HttpInputStream();
		byte[] buffer = new byte[300];
		in.open(new URL(base + "/wap"), 0, 300);
		assertEquals(300, in.read(buffer, 0, 300));
		assertArrayEquals(DATA, buffer);

		// as when a redirect leaves http, which the connection does not follow itself
		HttpURLConnection.setFollowRedirects(false);
		// setFollowRedirects is a JVM-wide default, so finally restores it for later tests.
		try {
			// /moved answers 302 with a Location pointing at /song; with following off the stream
			// receives the 302 itself and is still expected to yield the range data.
			in.open(new URL(base + "/moved"), 0, 300);
		} finally {
			HttpURLConnection.setFollowRedirects(true);
		}
		assertEquals(300, in.read(buffer, 0, 300));
		assertArrayEquals(DATA, buffer);
	}

	@Test
	public void theManagerReadsTheLastBlockToo() throws IOException {
		// 300 KB read with a 64 KB buffer takes four full reads and a last one of 307200 - 4 *
		// 65536 = 45056 bytes.
		final byte[] album = new byte[300 * 1024];
		for (int i = 0; i < album.length; i++) {
			album[i] = (byte) (i * 7);
		}
		// most is the whole album, so each answer holds all of the asked range.
		server.createContext("/album", ex -> answer(ex, album, album.length));
		HttpInputStreamMgr in = new HttpInputStreamMgr(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/album"));
		in.open();
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		byte[] buffer = new byte[64 * 1024];
		// Reads until read returns 0 or -1, so a last block that was not read would leave the copy
		// short and fail the comparison.
		for (int n; (n = in.read(buffer, 0, buffer.length)) > 0;) {
			read.write(buffer, 0, n);
		}
		assertArrayEquals(album, read.toByteArray());
	}
}
