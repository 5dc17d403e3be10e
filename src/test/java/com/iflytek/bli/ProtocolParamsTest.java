/*
 * Checks that a date parameter added to ProtocolParams becomes its first param, with the value
 * formatted as year-month-day hours:minutes:seconds.
 */
package com.iflytek.bli;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ProtocolParamsTest {

	@Test
	public void dateParamCarriesTheGivenDate() {
		ProtocolParams params = new ProtocolParams();
		// GregorianCalendar counts months from zero, so month 2 is March, shown as 03 in the
		// expected string.
		Date date = new GregorianCalendar(2015, 2, 4, 5, 6, 7).getTime();
		params.addDateParam("time", date);
		ProtocolParams.ProtocolParam param = (ProtocolParams.ProtocolParam) params.getParams().get(0);
		assertEquals("2015-03-04 05:06:07", param.Value);
	}
}
