/*
 * A result with no fields beyond those of BaseResult.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BaseResult;

public class QueryRevbsResult extends BaseResult {

	private static final long serialVersionUID = 1L;
}
