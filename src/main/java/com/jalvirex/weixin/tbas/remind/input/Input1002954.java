/*
 * Reads first, remark and keyword1 to keyword4 from a remind payload, each getter handing its key
 * constant to the inherited getString and returning the stored string unchanged.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002954 extends RemindInput {

	private static final long serialVersionUID = 1L;

	public static final String first =	"first";

	public static final String remark = "remark";

	public static final String keyword1 = "keyword1";

	public static final String keyword2 = "keyword2";

	public static final String keyword3 = "keyword3";

	/**
	 * The fourth keyword slot, which getKeyword4 reads the same way as the other three.
	 */
	public static final String keyword4 = "keyword4";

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

	public String getKeyword3() {
		return getString(keyword3);
	}

	public String getKeyword4() {
		return getString(keyword4);
	}

}
