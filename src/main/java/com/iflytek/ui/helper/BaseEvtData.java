package com.iflytek.ui.helper;

/**
 * The event type the analysers queued before they made AnalyseEventManager.BaseEvtData; kept so
 * that events already saved on disk under this name still read back.
 */
public class BaseEvtData extends AnalyseEventManager.BaseEvtData {

	private static final long serialVersionUID = 1L;

	public BaseEvtData(String evtType) {
		super(evtType);
	}
}
