/*
 * Reads a name and a time from a remind payload, each as the string stored under its key.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002906 extends RemindInput {
	
	public static final String name = "name";

	public static final String time = "time";

	public String getName() {
		return getString(name);
	}

	public String getTime() {
		return getString(time);
	}
}
