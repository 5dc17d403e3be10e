package com.iflytek.utility;

import java.util.concurrent.atomic.AtomicInteger;

/** Ids unique in the app's run (nextId: image loads and the like). */
public class IdGenerator {

	private static final IdGenerator INSTANCE = new IdGenerator();

	private final AtomicInteger mNext = new AtomicInteger();

	public static IdGenerator getInstance() {
		return INSTANCE;
	}

	public int nextId() {
		return mNext.incrementAndGet();
	}
}
