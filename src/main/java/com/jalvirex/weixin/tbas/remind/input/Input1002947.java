/*
 * Reads the keyword slots keyword1 to keyword3 of a remind payload, each getter returning the
 * string stored under that key by getString.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002947 extends RemindInput {

	public static final String keyword1 = "keyword1";

	public static final String keyword2 = "keyword2";

	public static final String keyword3 = "keyword3";

	public String getKeyword1() {
		return getString(keyword1);
	}

	public String getKeyword2() {
		return getString(keyword2);
	}

	public String getKeyword3() {
		return getString(keyword3);
	}

}
