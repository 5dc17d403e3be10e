// Stand-in (stubs/) for the pull-to-refresh library: its refresh listener under the shrunk name the
// app calls (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

public interface l {
	void onRefresh(PullToRefreshBase refreshView);
}
