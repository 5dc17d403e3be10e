package com.iflytek.bli;

import android.util.Base64;

/**
 * Binary data the server sends inside XML text (for example a verification image) comes Base64
 * encoded; decode gives the bytes back.
 */
public final class DataCoder {
	private DataCoder() {
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
