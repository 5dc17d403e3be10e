package com.iflytek.ui.helper;

import java.io.Serializable;

/**
 * An analytics event as the cache keeps it until it is sent.
 */
public class AnalyseEventManager$BaseEvtData implements Serializable {

	private static final long serialVersionUID = 1L;
}
