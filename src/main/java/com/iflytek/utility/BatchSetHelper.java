package com.iflytek.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives one ring file to several contacts off the main thread, then tells the listener on the
 * main thread which contacts took it and which did not. A cancelled run tells nothing.
 */
public class BatchSetHelper {
	private volatile boolean mCancelled;

	public void setRing(final Context context, final List contacts, final String ringPath, final String ringName,
			final SetRingListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List done = new ArrayList();
				final List failed = new ArrayList();
				for (Object o : contacts) {
					ContactInfo contact = (ContactInfo) o;
					if (RingSetHelper.setContactRing(context, ringPath, ringName, contact.getId())) {
						contact.mRingPath = ringPath;
						contact.mRingName = ringName;
						done.add(contact);
					} else {
						failed.add(contact);
					}
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mCancelled) {
							return;
						}
						if (failed.isEmpty()) {
							listener.OnSetRingComplete(done);
						} else {
							listener.OnSetRingFailed(failed);
						}
					}
				});
			}
		}).start();
	}

	public void cancel() {
		mCancelled = true;
	}
}
