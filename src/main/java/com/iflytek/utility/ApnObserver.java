package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.iflytek.bli.ApnResolver;

/**
 * Watches the preferred APN; a change is logged, since the request layer reads the APN afresh for
 * each request.
 */
public class ApnObserver extends ContentObserver {

	private final Context context;

	public ApnObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		Logger.info("ApnObserver", "preferred apn changed, now: " + ApnResolver.getApn(context));
	}
}
