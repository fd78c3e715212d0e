/*
 * Exposes six string fields of a stock remind payload, each getter passing its key constant to the
 * inherited getString; numeric-looking values such as price and number stay unparsed strings.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002902 extends RemindInput {

	public static final String STOCKNAME = "stockName";

	public static final String PRICE = "price";

	public static final String DATE = "date";

	/**
	 * The key is the mixed-case "SPPrice", and getSpprice reads it exactly as spelled.
	 */
	public static final String SPPRICE = "SPPrice";

	public static final String TYPE = "type";

	public static final String NUMBER = "number"; 

	public String getStockName() {
		return getString(STOCKNAME);
	}

	public String getPrice() {
		return getString(PRICE);
	}

	public String getDate() {
		return getString(DATE);
	}

	public String getSpprice() {
		return getString(SPPRICE);
	}

	public String getType() {
		return getString(TYPE);
	}
	
	public String getNumber() {
		return getString(NUMBER);
	}

}
