/*
 * A result with no fields beyond those of BaseResult.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;

public class SubmitColorringTaskResult extends BaseResult {

	private static final long serialVersionUID = 1L;
}
