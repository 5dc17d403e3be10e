package com.iflytek.ui.viewentity;

/**
 * The download states a results row shows besides 0 (menu), 1 (downloading) and 2 (paused).
 */
public interface QieziDownloadable {
	int STATE_ERROR = 3;
	int STATE_NET_ERROR = 4;
	int STATE_COPY = 5;
}
