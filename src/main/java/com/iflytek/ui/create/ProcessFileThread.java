package com.iflytek.ui.create;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

/**
 * Decodes the picked file for LocalMusicFragment off the main thread, then tells it on the main
 * thread: 100003 with mSoundFile set, or 100002 when the file can't be read.
 */
class ProcessFileThread extends Thread {
	private static final int CREATE_MUSICFILE_ERROR = 100002;
	private static final int CREATE_MUSICFILE_SUCCESS = 100003;
	private final LocalMusicFragment mFragment;
	private final String mPath;

	ProcessFileThread(LocalMusicFragment fragment, String path) {
		mFragment = fragment;
		mPath = path;
	}

	@Override
	public void run() {
		CheapSoundFile soundFile = null;
		try {
			soundFile = CheapSoundFile.create(mPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final CheapSoundFile result = soundFile;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mFragment.isAdded()) {
					return;
				}
				mFragment.mSoundFile = result;
				mFragment.handleMessage(Message.obtain(null,
						result == null ? CREATE_MUSICFILE_ERROR : CREATE_MUSICFILE_SUCCESS));
			}
		});
	}
}
