package com.iflytek.utility;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream writes and closes that report a failure to the log instead of throwing.
 */
public class IoUtil {

	public static void write(OutputStream out, byte[] data) {
		try {
			out.write(data);
		} catch (IOException e) {
			Logger.warn("IoUtil", "write failed: " + e);
		}
	}

	public static void close(OutputStream out) {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (IOException e) {
			Logger.warn("IoUtil", "close failed: " + e);
		}
	}
}
