/*
 * Reads a two-keyword remind payload (first, keyword1, keyword2 and remark), each getter returning
 * the string under its key; getFirst and getRemark override the inherited versions.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002950 extends RemindInput {

	private static final long serialVersionUID = 1L;

	public static final String first = "first";

	public static final String remark = "remark";

	public static final String keyword1 = "keyword1";

	public static final String keyword2 = "keyword2";

	@Override
	public String getFirst() {
		return getString(first);
	}

	@Override
	public String getRemark() {
		return getString(remark);
	}

	public String getKeyword1() {
		return getString(keyword1);
	}

	public String getKeyword2() {
		return getString(keyword2);
	}
}
