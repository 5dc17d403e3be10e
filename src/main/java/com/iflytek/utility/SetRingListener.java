package com.iflytek.utility;

import java.util.List;

/**
 * Hears how setting a ring for a list of contacts ended: the contacts that took it, and those
 * that did not.
 */
public interface SetRingListener {
	void OnSetRingComplete(List list);

	void OnSetRingFailed(List list);
}
