package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

/**
 * A label on a user's home page.
 */
public class RingLabel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mId;
	public String mName;

	/** The text the label shows. */
	public CharSequence formatText() {
		return mName == null ? "" : mName;
	}
}
