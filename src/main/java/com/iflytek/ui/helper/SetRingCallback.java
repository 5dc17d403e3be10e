package com.iflytek.ui.helper;

import java.util.List;

/**
 * Hears the contacts that match a search (ContactFilter).
 */
public interface SetRingCallback {
	void onFilterResult(List list);
}
