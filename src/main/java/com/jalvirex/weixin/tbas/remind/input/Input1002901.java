/*
 * Reads a stock remind payload through the inherited getString, one getter per key constant
 * (stockName, price and thresholdPrice), all returned as strings without parsing.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002901 extends RemindInput {

	public static final String STOCKNAME = "stockName";

	public static final String PRICE = "price";

	public static final String THRESHOLDPRICE = "thresholdPrice";

	public String getStockName() {
		return getString(STOCKNAME);
	}

	public String getPrice() {
		return getString(PRICE);
	}

	public String getThresholdPrice() {
		return getString(THRESHOLDPRICE);
	}
}
