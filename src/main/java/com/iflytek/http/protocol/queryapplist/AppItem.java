/*
 * Holds one recommended app as QueryAppListRequest fills it. A field stays null when its child
 * element is missing from the answer.
 */
package com.iflytek.http.protocol.queryapplist;

import java.io.Serializable;

/**
 * A recommended app.
 */
public class AppItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mAppId;
	public String mAppIcon;
	public String mAppName;
	public String mAppDesc;
	public String mLinkUrl;
}
