package com.iflytek.http.protocol.takefreeusediyring;

import java.io.Serializable;

/**
 * A free-use offer of the DIY ring business: its title and text.
 */
public class FreeTips implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mTitle;
	public String mTips;
}
