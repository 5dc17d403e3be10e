package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BasePageResult;

public class SearchRingAndSuitResult extends BasePageResult {

	private static final long serialVersionUID = 1L;
}
