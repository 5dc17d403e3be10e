/*
 * filter works out how many characters still fit, leaving out of the count the range being
 * replaced, and passes the input whole, cuts it, or drops it.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.colorringshow.R;

/**
 * Caps the length of an EditText's text, each character counting charUnits; input past the cap
 * is cut, with a toast.
 */
public class InputLengthFilter implements InputFilter {

	private final EditText mEditText;
	private final Context mContext;
	private final int mCharUnits;
	private int mMaxLength = Integer.MAX_VALUE;

	public InputLengthFilter(EditText editText, Context context, int charUnits) {
		mEditText = editText;
		mContext = context;
		mCharUnits = charUnits;
	}

	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		// With max 20 and 2 units, 10 characters fit; 8 held with 1 replaced leaves room 3.
		int room = mMaxLength / mCharUnits - (dest.length() - (dend - dstart));
		if (room >= end - start) {
			return null;
		}
		Toast.makeText(mContext, R.string.input_too_long, Toast.LENGTH_SHORT).show();
		// No room left gives an empty string, which rejects the input.
		return room <= 0 ? "" : source.subSequence(start, start + room);
	}
}
