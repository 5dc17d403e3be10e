package com.iflytek.utility;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids: generateId() gives a request's id, unique anywhere (32 hex digits); nextId() gives ids
 * unique in the app's run (image loads and the like).
 */
public class IdGenerator {

	private static final IdGenerator INSTANCE = new IdGenerator();

	private final AtomicInteger mNext = new AtomicInteger();

	public static IdGenerator getInstance() {
		return INSTANCE;
	}

	public static String generateId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public int nextId() {
		return mNext.incrementAndGet();
	}
}
