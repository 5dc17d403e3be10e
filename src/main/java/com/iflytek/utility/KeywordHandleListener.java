package com.iflytek.utility;

import java.util.List;

/**
 * Told when the search keyword list (history, then hot words) has been rebuilt.
 */
public interface KeywordHandleListener {

	void onKeywordListChanged(List list);
}
