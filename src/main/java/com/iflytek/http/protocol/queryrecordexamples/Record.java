package com.iflytek.http.protocol.queryrecordexamples;

import java.io.Serializable;

/**
 * An example text to read aloud when recording.
 */
public class Record implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mTitle;
}
