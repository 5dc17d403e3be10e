/*
 * Feeds two files to MultiFileUploader through BlockRecorder, which stores each block and answers
 * success at once. It checks that fixed-size blocks run across the file boundary, that the last
 * block is short, that the bytes arrive unchanged and in order, and that the server path from the
 * first answer is sent with later blocks. Because upload() calls back before it returns, every
 * block has been recorded by the time start() returns, and the assertions run straight after it.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.http.protocol.uploadscript.UploadCallback;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.Uploader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiFileUploaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Takes each block as Uploader does (read(byte[]) and available() only) and accepts it at once. */
	private static class BlockRecorder extends Uploader {
		/**
		 * blocks holds each block's bytes, and paths holds the serverPath passed with each block.
		 */
		final List<byte[]> blocks = new ArrayList<byte[]>();
		final List<String> paths = new ArrayList<String>();
		private InputStream in;
		private UploadCallback callback;

		@Override
		public void setInputStream(InputStream inputStream) {
			in = inputStream;
		}

		@Override
		public void setCallback(UploadCallback uploadCallback) {
			callback = uploadCallback;
		}

		@Override
		public void upload(Context context, String baseUrl, String requestId, String appId, String uid,
				String serverPath, int blockIndex, int blockCount) throws IOException {
			ByteArrayOutputStream block = new ByteArrayOutputStream();
			// Reads only through available() and read(byte[]), as Uploader does, until read
			// returns 0 or -1 at the block's end.
			byte[] buffer = new byte[in.available()];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				block.write(buffer, 0, n);
			}
			blocks.add(block.toByteArray());
			paths.add(serverPath);
			UploadScriptResult result = new UploadScriptResult();
			// Return code "0000" with path "folder1". The uploader sends that path with every
			// later block.
			result.setReturnCode("0000");
			result.setPath("folder1");
			callback.onUploadResult(result);
		}
	}

	private File file(String name, int size, int seed) throws IOException {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			// The seed makes the two files differ. Values wrap into a byte: with seed 3, i = 100
			// gives 300, stored as 44.
			bytes[i] = (byte) (i * seed);
		}
		File file = folder.newFile(name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	@Test
	public void blocksRunAcrossFileEnds_andTheLastIsShort() throws Exception {
		// 300 KB plus 150 KB is 450 KB. In 200 KB blocks this gives 200 from the first file, then
		// 100 from the first and 100 from the second, then the last 50.
		File first = file("a", 300 * 1024, 3);
		File second = file("b", 150 * 1024, 7);
		MultiFileUploader uploader = new MultiFileUploader();
		uploader.addFile(first.getPath());
		uploader.addFile(second.getPath());
		BlockRecorder recorder = new BlockRecorder();
		uploader.setUploader(recorder);
		final UploadScriptResult[] done = new UploadScriptResult[1];
		uploader.setListener(new UploadListener() {
			public void onUploadComplete(UploadScriptResult result) {
				done[0] = result;
			}

			public void onUploadError(int code) {
			}

			public void onUploadV5Complete(UploadScriptResultV5 result) {
			}
		});

		assertTrue(uploader.start(true, RuntimeEnvironment.getApplication()));
		assertEquals(3, recorder.blocks.size());
		assertEquals(200 * 1024, recorder.blocks.get(0).length);
		assertEquals(200 * 1024, recorder.blocks.get(1).length);
		assertEquals(50 * 1024, recorder.blocks.get(2).length);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] block : recorder.blocks) {
			all.write(block);
		}
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(Files.readAllBytes(first.toPath()));
		expected.write(Files.readAllBytes(second.toPath()));
		assertArrayEquals(expected.toByteArray(), all.toByteArray());
		// the server folder of the first answer goes with every later block
		assertEquals("[null, folder1, folder1]", recorder.paths.toString());
		assertTrue(done[0] != null);
	}
}
