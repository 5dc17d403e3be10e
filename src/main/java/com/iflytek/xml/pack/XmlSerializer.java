package com.iflytek.xml.pack;

/**
 * Turns an XmlDocument into its UTF-8 XML text, with the XML declaration first.
 */
public final class XmlSerializer {
	private XmlSerializer() {
	}

	public static String serialize(XmlDocument doc) {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		if (doc.getRoot() == null) {
			throw new IllegalStateException("no root element");
		}
		doc.getRoot().write(out);
		return out.toString();
	}
}
