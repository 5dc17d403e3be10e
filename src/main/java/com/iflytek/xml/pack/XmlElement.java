package com.iflytek.xml.pack;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of an XmlDocument: a name, child elements in order, and text. The text is written as
 * given, not escaped, so a caller can pass text already wrapped in CDATA markers; null writes nothing.
 */
public class XmlElement {
	private final String mName;
	private final List<XmlElement> mChildren = new ArrayList<XmlElement>();
	private String mText;

	XmlElement(String name) {
		mName = name;
	}

	public XmlElement addChild(String name) {
		XmlElement child = new XmlElement(name);
		mChildren.add(child);
		return child;
	}

	public void setText(String text) {
		mText = text;
	}

	void write(StringBuilder out) {
		out.append('<').append(mName).append('>');
		if (mText != null) {
			out.append(mText);
		}
		for (XmlElement child : mChildren) {
			child.write(out);
		}
		out.append("</").append(mName).append('>');
	}
}
