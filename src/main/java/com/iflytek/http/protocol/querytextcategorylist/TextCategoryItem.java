package com.iflytek.http.protocol.querytextcategorylist;

import java.io.Serializable;

/**
 * A category of texts for text-to-speech rings.
 */
public class TextCategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
}
