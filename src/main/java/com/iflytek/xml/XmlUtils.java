package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils {

	/**
	 * Called on the START_TAG of tag: returns the element's text ("" when it is empty) and leaves
	 * the parser on its END_TAG.
	 */
	public static String readText(XmlPullParser parser, String tag) throws IOException,
			XmlPullParserException {
		return parser.nextText();
	}
}
