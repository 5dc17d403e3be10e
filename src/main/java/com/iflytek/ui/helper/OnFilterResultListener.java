package com.iflytek.ui.helper;

import java.util.List;

/** Hears the items that matched a LocalMusicFilter key. */
public interface OnFilterResultListener {

	void onFilterResult(List list);
}
