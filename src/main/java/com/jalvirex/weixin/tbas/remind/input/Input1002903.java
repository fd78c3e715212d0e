/*
 * Each getter returns the string stored under one of four all-lowercase keys (date, tradetype,
 * tradenum, traderemain), although the getter names use camel case.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002903 extends RemindInput {
	
	
	public static final String DATE = "date";

	public static final String TRADETYPE = "tradetype";

	public static final String TRADENUM = "tradenum";

	public static final String TRADEREMAIN = "traderemain";

	public String getDate() {
		return getString(DATE);
	}

	public String getTradeType() {
		return getString(TRADETYPE);
	}

	public String getTradeNum() {
		return getString(TRADENUM);
	}

	public String getTradeRemain() {
		return getString(TRADEREMAIN);
	}
}
