/*
 * Reads a product remind payload of first, productname, date and remark, each as the string under
 * its lower-case key; getFirst and getRemark replace the inherited getters.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002953 extends RemindInput {

	private static final long serialVersionUID = 1L;

	public static final String first = "first";

	public static final String productname = "productname";

	public static final String date = "date";

	public static final String remark = "remark";

	@Override
	public String getFirst() {
		return getString(first);
	}

	public String getProductname() {
		return getString(productname);
	}

	public String getDate() {
		return getString(date);
	}

	@Override
	public String getRemark() {
		return getString(remark);
	}

}
