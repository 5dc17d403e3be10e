package com.iflytek.ui.helper;

/**
 * The event type the analysers queue (see AnalyseEventManager$BaseEvtData).
 */
public class BaseEvtData extends AnalyseEventManager$BaseEvtData {

	private static final long serialVersionUID = 1L;

	public BaseEvtData(String evtType) {
		super(evtType);
	}
}
