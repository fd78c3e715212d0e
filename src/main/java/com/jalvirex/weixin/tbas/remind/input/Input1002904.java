/*
 * Reads a trade payload of six string fields (stock name and code, flag, price, counts and time),
 * each getter calling the inherited getString with its key constant.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002904 extends RemindInput {

	/**
	 * getStockName looks up the key spelled stoackName, so senders must use that exact spelling
	 * for the name to be found.
	 */
	public static final String STOACKNAME = "stoackName";

	public static final String STOCKCODE = "stockCode";

	public static final String TRADEFLAG = "tradeFlag";

	public static final String TRADEPRICE = "tradePrice";

	public static final String TRADECOUNTS = "tradeCounts";

	public static final String TRADETIME = "tradeTime";

	public String getStockName() {
		return getString(STOACKNAME);
	}

	public String getStockCode() {
		return getString(STOCKCODE);
	}

	public String getTradeFlag() {
		return getString(TRADEFLAG);
	}

	public String getTradePrice() {
		return getString(TRADEPRICE);
	}

	public String getTradeCounts() {
		return getString(TRADECOUNTS);
	}

	public String getTradeTime() {
		return getString(TRADETIME);
	}

}
