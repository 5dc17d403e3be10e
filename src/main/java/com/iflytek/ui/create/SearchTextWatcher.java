package com.iflytek.ui.create;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.iflytek.utility.StringUtils;

/**
 * LocalMusicFragment's search box: empty text brings the whole list back (message 100004); other
 * text shows the clear button and filters the whole list.
 */
class SearchTextWatcher implements TextWatcher {
	private static final int SERACH_NO_TEXT_OPERATE = 100004;
	private final LocalMusicFragment mFragment;

	SearchTextWatcher(LocalMusicFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		if (StringUtils.isEmpty(text)) {
			mFragment.handleMessage(Message.obtain(null, SERACH_NO_TEXT_OPERATE));
			return;
		}
		mFragment.mClearEditView.setVisibility(View.VISIBLE);
		mFragment.mLocalMusicFilter.filter(text);
	}
}
