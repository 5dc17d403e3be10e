/*
 * Delegates to StringUtils: a null or zero-length string counts as empty.
 */
package com.iflytek.utility;

public class StringUtil {

	public static boolean isNotEmpty(String str) {
		return StringUtils.isNotEmpty(str);
	}
}
