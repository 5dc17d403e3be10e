package com.iflytek.utility;

/**
 * An item that is sorted and searched by the pinyin of its name.
 */
public interface PinYinSortable {

	void setPrefix(String prefix);

	void setFullPinYin(String pinyin);

	void setAllWordsPrefix(String prefix);
}
