/*
 * Reads four confirmation fields of a remind payload as strings; each lower-camel-case constant
 * holds its own name as the key, and each getter passes one to the inherited getString.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002905 extends RemindInput {
	
	public static final String confirmDate = "confirmDate";

	public static final String confirmMsg = "confirmMsg";

	public static final String confirmMoney = "confirmMoney";

	public static final String confirmAmount = "confirmAmount";

	public String getConfirmDate() {
		return getString(confirmDate);
	}

	public String getConfirmMsg() {
		return getString(confirmMsg);
	}

	public String getConfirmMoney() {
		return getString(confirmMoney);
	}

	public String getConfirmAmount() {
		return getString(confirmAmount);
	}
}
