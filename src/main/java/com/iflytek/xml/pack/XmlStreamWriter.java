package com.iflytek.xml.pack;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML as a stream instead of a tree: startDocument opens the root element, every startTag needs
 * its endTag in order, and finish closes the root and returns the text. Values are written as given
 * (not escaped), like XmlElement's text; a null value writes an empty element.
 */
public class XmlStreamWriter {
	private final Writer mOut = new StringWriter();
	private final Deque<String> mOpen = new ArrayDeque<String>();

	public void startDocument(String rootName) throws IOException {
		if (!mOpen.isEmpty()) {
			throw new IllegalStateException("document already started");
		}
		mOut.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		startTag(rootName);
	}

	public void startTag(String name) throws IOException {
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("empty tag name");
		}
		mOut.write("<" + name + ">");
		mOpen.push(name);
	}

	public void writeElement(String value, String name) throws IOException {
		startTag(name);
		if (value != null) {
			mOut.write(value);
		}
		endTag(name);
	}

	public void endTag(String name) throws IOException {
		if (mOpen.isEmpty() || !mOpen.peek().equals(name)) {
			throw new IllegalStateException("endTag " + name + " does not close " + mOpen.peek());
		}
		mOpen.pop();
		mOut.write("</" + name + ">");
	}

	public String finish() throws IOException {
		if (mOpen.size() != 1) {
			throw new IllegalStateException("unclosed tags: " + mOpen);
		}
		endTag(mOpen.peek());
		return mOut.toString();
	}
}
