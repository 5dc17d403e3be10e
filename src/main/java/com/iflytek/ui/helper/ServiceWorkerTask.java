package com.iflytek.ui.helper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The background service's worker: runs the jobs posted to it one after another, on the thread that
 * runs it, until that thread is interrupted.
 */
public class ServiceWorkerTask implements Runnable {
	private static final ServiceWorkerTask INSTANCE = new ServiceWorkerTask();

	private final BlockingQueue<Runnable> mJobs = new LinkedBlockingQueue<Runnable>();

	public static ServiceWorkerTask getInstance() {
		return INSTANCE;
	}

	public void post(Runnable job) {
		mJobs.add(job);
	}

	@Override
	public void run() {
		try {
			while (true) {
				mJobs.take().run();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
