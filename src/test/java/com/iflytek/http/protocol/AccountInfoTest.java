/*
 * Checks that an AccountInfo whose account type is not a phone takes its caller and nickname from
 * a bound phone account, and has no caller when it has no bindings.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import org.junit.Test;

public class AccountInfoTest {

	@Test
	public void callerAndNicknameComeFromAPhoneBindingWhenTheAccountIsNoPhone() {
		// Of the two bindings only the acctype 1 entry supplies the number and nickname; the
		// acctype 3 entry is passed over.
		AccountInfo qq = new AccountInfo(JSONObject.parseObject("{\"account\":\"10001\",\"acctype\":\"4\","
				+ "\"bindlist\":[{\"account\":\"w1\",\"acctype\":\"3\"},"
				+ "{\"account\":\"13800000000\",\"acctype\":\"1\",\"nickname\":\"Li\"}]}"));
		assertEquals("13800000000", qq.getCaller());
		assertEquals("Li", qq.formatNickName());

		assertNull(new AccountInfo(JSONObject.parseObject("{\"account\":\"10001\",\"acctype\":\"4\"}")).getCaller());
	}
}
