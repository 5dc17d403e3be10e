package com.iflytek.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.colorringshow.R;

/**
 * Keeps an EditText's text within a number of characters: what goes past it is cut off the
 * end, with a toast.
 */
public class MaxLengthWatcher implements TextWatcher {

	private final Context mContext;
	private final EditText mEditText;
	private final int mMaxLength;

	public MaxLengthWatcher(Context context, EditText editText, int maxLength) {
		mContext = context;
		mEditText = editText;
		mMaxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() <= mMaxLength) {
			return;
		}
		s.delete(mMaxLength, s.length());
		mEditText.setSelection(s.length());
		Toast.makeText(mContext, R.string.input_too_long, Toast.LENGTH_SHORT).show();
	}
}
