package com.iflytek.http.protocol;

/**
 * A result that the app also keeps in its cache (see CacheForEverHelper).
 */
public class HasCacheResult extends BaseResult {

	private static final long serialVersionUID = 1L;
}
