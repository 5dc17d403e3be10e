package com.iflytek.utility;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to pinyin (lower case, no tones), through pinyin4j.
 */
public class PinYinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static String getPinYin(String str) {
		return getPinYin(str, "");
	}

	/**
	 * Each Chinese character becomes its first reading; any other character stays as it is. The
	 * parts are joined with separator. Never null: a null text gives "".
	 */
	public static String getPinYin(String str, String separator) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String part = String.valueOf(c);
			try {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				if (readings != null && readings.length > 0) {
					part = readings[0];
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// keeps the character
			}
			if (i > 0 && separator != null) {
				sb.append(separator);
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Fills the pinyin an item is sorted and searched by, in upper case: the full pinyin
	 * ("ZHANGSAN" for 张三), the initials of its characters ("ZS"), and as its prefix the first
	 * initial ("Z"), or "" when the name does not start with a letter (its index key is then "#").
	 */
	public static void initPinYin(String name, PinYinSortable item) {
		String full = getPinYin(name, "").toUpperCase();
		StringBuilder initials = new StringBuilder();
		for (String part : getPinYin(name, " ").split(" ")) {
			if (part.length() > 0) {
				initials.append(Character.toUpperCase(part.charAt(0)));
			}
		}
		item.setFullPinYin(full);
		item.setAllWordsPrefix(initials.toString());
		item.setPrefix(full.length() > 0 && isLetter(full.charAt(0)) ? full.substring(0, 1) : "");
	}

	public static void fillPinYin(String name, PinYinSortable item) {
		initPinYin(name, item);
	}

	public static String toPinYin(String str) {
		return getPinYin(str, "");
	}

	public static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	public static boolean isAlphabet(char c) {
		return isLetter(c);
	}

	public static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}
}
