package com.iflytek.ui.helper;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * One analytics event: its kind, when it happened and its named values. Events wait in
 * AnalyseEventManager's lists and in the disk cache, so they are Serializable.
 */
public class AnalyseEventManager$BaseEvtData implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String mEvtType;
	public final long mTime = System.currentTimeMillis();
	public final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

	public AnalyseEventManager$BaseEvtData(String evtType) {
		mEvtType = evtType;
	}

	public AnalyseEventManager$BaseEvtData put(String name, String value) {
		mValues.put(name, value == null ? "" : value);
		return this;
	}
}
