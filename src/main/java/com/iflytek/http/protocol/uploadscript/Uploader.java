/*
 * Reads one block from the input stream on the caller's thread and wraps it as base64 text in an
 * uploadscript command XML. It then posts that XML to baseUrl on a new thread. The reply is parsed
 * into an UploadScriptResult and handed to the callback through a main-looper Handler. cancel only
 * suppresses that delivery, and the post still runs. setInputStream and setCallback must come
 * before upload, and each upload closes the stream, so one stream serves one block.
 */
package com.iflytek.http.protocol.uploadscript;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Xml;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolCmdType;
import com.iflytek.bli.ProtocolParams;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one block of a file to the server: the bytes of the input stream (read whole, with
 * read(byte[]) and available() only) go base64-coded in an "uploadscript" request with the block's
 * index and count and the server folder of the earlier blocks. The answer reaches the callback on
 * the main thread, unless the upload was cancelled.
 */
public class Uploader {

	public static final String CMD = "uploadscript";
	/**
	 * 30 seconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 30000;

	private InputStream mInputStream;
	private UploadCallback mCallback;
	/**
	 * volatile because cancel may be called from another thread while the check runs on the main
	 * thread.
	 */
	private volatile boolean mCancel;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void setInputStream(InputStream inputStream) {
		mInputStream = inputStream;
	}

	public void setCallback(UploadCallback callback) {
		mCallback = callback;
	}

	public void cancel() {
		mCancel = true;
	}

	/** Reads the block now (an IOException when it can't be read whole) and sends it in the background. */
	public void upload(Context context, final String baseUrl, String requestId, String appId, String uid,
			String serverPath, int blockIndex, int blockCount) throws IOException {
		// available() is taken as the block's full size, so a stream that reports fewer bytes than
		// it holds fails the check below.
		int size = mInputStream.available();
		ByteArrayOutputStream block = new ByteArrayOutputStream(Math.max(size, 0));
		byte[] buffer = new byte[8192];
		try {
			// The loop stops when read returns -1 at end of stream, or 0.
			for (int n = mInputStream.read(buffer); n > 0; n = mInputStream.read(buffer)) {
				block.write(buffer, 0, n);
			}
		} finally {
			// The stream is closed even when a read throws, so each block needs a new stream.
			mInputStream.close();
		}
		// For example, available() 5000 with 5000 bytes read passes, while 0 reported, or 4096 of
		// 5000 read, throws before anything is sent.
		if (size <= 0 || block.size() != size) {
			throw new IOException("block " + blockIndex + ": read " + block.size() + " of " + size + " bytes");
		}
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("requestid", requestId);
		params.addStringParam("appid", appId);
		params.addStringParam("uid", uid);
		params.addStringParam("path", serverPath);
		params.addIntParam("blockindex", blockIndex);
		params.addIntParam("blockcount", blockCount);
		// NO_WRAP keeps the base64 text free of line breaks inside the XML element.
		params.addStringParam("data", Base64.encodeToString(block.toByteArray(), Base64.NO_WRAP));
		final byte[] body = new BusinessLogicalProtocol().buildCmdXml(new ProtocolCmdType(CMD), params)
				.getBytes("utf-8");
		// The network work runs off the calling thread, which may be the main thread, where
		// Android forbids network access.
		new Thread("Uploader") {
			@Override
			public void run() {
				UploadScriptResult result = null;
				try {
					// Any failure, including a reply without returncode, leaves result null, and
					// deliver turns that into onUploadError(-1).
					result = post(baseUrl, body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deliver(result);
			}
		}.start();
	}

	private void deliver(final UploadScriptResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread at delivery time, so a cancel before the reply
				// arrives drops it, and the callback is read now rather than at upload time.
				if (mCancel || mCallback == null) {
					return;
				}
				if (result == null) {
					mCallback.onUploadError(-1);
				} else {
					mCallback.onUploadResult(result);
				}
			}
		});
	}

	private static UploadScriptResult post(String baseUrl, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// Sends the body with a known Content-Length instead of buffering it again.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs even when writing or parsing throws.
			conn.disconnect();
		}
	}

	/** Reads {@code <response><base><returncode/><desc/></base><body><path/><audiourl/></body></response>}. */
	static UploadScriptResult parse(InputStream in) throws Exception {
		UploadScriptResult result = new UploadScriptResult();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		// Tags are matched by name anywhere in the document, not by their place under base or
		// body.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("returncode".equals(tag)) {
				result.setReturnCode(parser.nextText());
			} else if ("desc".equals(tag)) {
				result.setReturnDesc(parser.nextText());
			} else if ("path".equals(tag)) {
				result.setPath(parser.nextText());
			} else if ("audiourl".equals(tag)) {
				result.mAudioUrl = parser.nextText();
			}
		}
		// A reply with no returncode element is not treated as an answer, and null here reaches
		// the callback as onUploadError(-1).
		return result.getReturnCode() == null ? null : result;
	}
}
