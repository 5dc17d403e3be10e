package com.iflytek.utility;

import java.util.UUID;

/** Ids of requests: unique, 32 hex digits. */
public class IdGenerator {

	public static String generateId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
