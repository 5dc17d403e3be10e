package com.iflytek.ui.bussness;

/**
 * Where a business order comes from, as the server counts it: this client.
 */
public final class BusinessSource {
	private static final String CLIENT = "1";

	private BusinessSource() {
	}

	public static String getSource() {
		return CLIENT;
	}
}
