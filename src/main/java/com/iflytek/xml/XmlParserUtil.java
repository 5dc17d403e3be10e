package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The same reader as XmlUtils.readText, under the name these parsers call.
 */
public class XmlParserUtil {

	public static String readText(XmlPullParser parser, String tag) throws IOException,
			XmlPullParserException {
		return XmlUtils.readText(parser, tag);
	}
}
