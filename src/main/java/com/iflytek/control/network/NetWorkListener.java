package com.iflytek.control.network;

import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;

/**
 * Hears how NetRequestHelper's suggestion request ended: the suggestions for the typed word, or the
 * error's code and message; onNetWorkResult tells success or failure either way. A listener overrides
 * the ones it needs.
 */
public interface NetWorkListener {

	default void onNetWorkComplte(QuerySearchMatchWordResult result) {
	}

	default void onNetWorkError(String errorCode, String errorMsg) {
	}

	default void onNetWorkResult(boolean success) {
	}

	/** The listener's own view of whether the network can be used. */
	default boolean isNetWorkOk() {
		return true;
	}
}
