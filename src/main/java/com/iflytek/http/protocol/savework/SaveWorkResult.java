/*
 * A result for the save request with no fields beyond those of BaseResult.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

public class SaveWorkResult extends BaseResult {

	private static final long serialVersionUID = 1L;
}
