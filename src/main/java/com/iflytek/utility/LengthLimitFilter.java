package com.iflytek.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.iflytek.colorringshow.R;

import java.util.regex.Pattern;

/**
 * An input filter: typed characters that the regex matches are dropped, and the text stays within
 * maxLength display units (StringUtils.getLength: 2 for a Chinese character); typing past it
 * keeps what fits and says so.
 */
public class LengthLimitFilter implements InputFilter {

	private final Context mContext;
	private Pattern mPattern;
	private int mMaxLength = Integer.MAX_VALUE;

	public LengthLimitFilter(Context context) {
		mContext = context;
	}

	public void setRegex(String regex) {
		mPattern = Pattern.compile(regex);
	}

	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String text = source.subSequence(start, end).toString();
		String kept = mPattern == null ? text : mPattern.matcher(text).replaceAll("");
		String rest = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
		int room = mMaxLength - StringUtils.getLength(rest);
		int i = 0;
		while (i < kept.length() && StringUtils.getLength(kept.substring(0, i + 1)) <= room) {
			i++;
		}
		if (i < kept.length()) {
			Toast.makeText(mContext, R.string.input_too_long, Toast.LENGTH_SHORT).show();
			kept = kept.substring(0, i);
		}
		return kept.equals(text) ? null : kept;
	}
}
