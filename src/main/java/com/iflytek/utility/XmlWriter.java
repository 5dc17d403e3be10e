package com.iflytek.utility;

import java.io.Serializable;

/**
 * Something that writes itself as XML, to be saved by AsyncWriterThreadPoll.WriterTask.
 */
public interface XmlWriter extends Serializable {

	String toXML();
}
