package com.iflytek.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

	/** MD5 of the text as 32 lowercase hex digits (usable as a file name or a cache key). */
	public static String hash(String str) {
		if (str == null) {
			str = "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(str.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(str.hashCode());
		}
	}
}
