/*
 * Describes one audio item by name and path and derives pinyin keys from the name for sorting and
 * searching. setName fills the full pinyin, a sort key and an initial-letter string. compareTo
 * orders items by that sort key, and isMatch searches the name and full pinyin. When setName is
 * told not to use pinyin, the keys keep whatever values they held, initially empty.
 */
package com.iflytek.utility;

import com.iflytek.ui.viewentity.SelectMusicAdapter.SelectAudioDataModel;

import java.io.Serializable;
import java.util.Locale;

/**
 * 音频数据描述
 */
public class AudioInfo implements SelectAudioDataModel, Serializable, Comparable<AudioInfo> {

	private static final long serialVersionUID = 1L;
	
	public String mName;
	public String mSinger;
	private String mFirstChar = "";
	private String mFullPY = ""; 
	private String mPrefixPY = "";
	private String mSortPy = "";
	public String mPath;

	public AudioInfo() {

	}

	/**
	 * 复制AudioEntry到AudioInfo
	 */
	public AudioInfo(AudioEntry aEntry) {
		if (aEntry != null) {
			mName = aEntry.name;
			mPath = aEntry.path;
		}
	}

	@Override
	public int compareTo(AudioInfo other) {
		int result = 0;
		// Identical objects compare as 0. A null other sorts first, and so does an item with a
		// null sort key. Otherwise the trimmed keys are compared in natural string order, where
		// "#" sorts before digits and letters.
		if (this == other) {
			// 同一对象
		} else if (other == null) {
			result = 1;
		} else if (mSortPy == null) {
			result = -1;
		} else {
			if (other.mSortPy == null) {
				result = 1;
			} else {
				result = mSortPy.trim().compareTo(other.mSortPy.trim());
			}
		}
		return result;
	}
	
	public String getFirstChar() {
		return  mFirstChar;
	}
	
	public String getFullPinYin() {
		return mFullPY;
	}
	
	public String getSortPy() {
		return mSortPy;
	}

	@Override
	public String getTitle() {
		return mName;
	}

	/**
	 * 根据关键字判断是否匹配
	 */
	public boolean isMatch(String key) {
		if (key == null) {
			return false;
		}
		// The key is trimmed and upper-cased, so letters match the upper-cased name and pinyin in
		// either case.
		key = key.trim().toUpperCase();
		if (mName != null && mName.trim().toUpperCase().contains(key)) {
			return true;
		}
		if (mFullPY != null && mFullPY.trim().toUpperCase().contains(key)) {
			return true;
		}
		return false;
	}

	public void setAudioNameAndPath(AudioEntry aEntry) {
		if (aEntry != null) {
			mName = aEntry.name;
			mPath = aEntry.path;
		}
	}
	
	public void setName(final String name, final boolean useHanziPinYin) {
		mName = name;
		if (mName == null) {
			return;
		}

		if (!useHanziPinYin) {
			return;
		}

		final int length = mName.length();
		mFullPY = PinYinUtil.getPinYin(mName, "");
		if (mFullPY != null) {
			mFullPY = mFullPY.toUpperCase(Locale.getDefault());
			mSortPy = mFullPY;

			// An empty pinyin gives both the sort key and the initial "#", which groups such names
			// together.
			if (mSortPy.length() == 0) {
				mSortPy = "#";
				mFirstChar = "#";
				
			} else {
				final char firstChar = mSortPy.substring(0, 1).charAt(0);
				mFirstChar = String.valueOf(firstChar);
				// A leading character that is neither a letter nor a digit is replaced by "#" in
				// the sort key only, while mFirstChar keeps the original. For example, a full
				// pinyin of "-AB" gives the sort key "#AB" and the initial "-".
				if (!PinYinUtil.isLetter(firstChar)
						&& !PinYinUtil.isDigit(firstChar)) {
					
					mSortPy = mSortPy.substring(1);
					mSortPy = "#" + mSortPy;
					
				} 
			}
		}

		mPrefixPY = "";
		String pinyin;
		// Builds the initial-letter string one character at a time from the first letter of each
		// character's pinyin; characters whose pinyin is null or empty add nothing.
		for (int i = 0; i < length; ++i) {
			pinyin = PinYinUtil.getPinYin(mName.substring(i, i + 1), "");
			if (pinyin == null) {
				continue;
			}
			if (pinyin.length() < 1) {
				continue;
			}

			mPrefixPY += pinyin.substring(0, 1);
		}

		if (mPrefixPY != null) {
			mPrefixPY = mPrefixPY.toUpperCase(Locale.getDefault());
		}
	}
}
