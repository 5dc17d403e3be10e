package com.iflytek.xml.pack;

/**
 * An XML document built as a tree (see XmlElement), turned into text by XmlSerializer.
 */
public class XmlDocument {
	private XmlElement mRoot;

	public XmlElement createRoot(String name) {
		mRoot = new XmlElement(name);
		return mRoot;
	}

	public XmlElement getRoot() {
		return mRoot;
	}
}
