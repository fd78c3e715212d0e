/*
 * Typed reader for a remind payload: each getter returns the string stored under its key constant,
 * here name1, name2 and time.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002900 extends RemindInput {
	
	public static final String NAME1 = "name1";

	public static final String NAME2 = "name2";

	public static final String TIME = "time";

	public String getName1() { return getString(NAME1);}

	public String getName2() { return getString(NAME2);}
	
	public String getTime() { return getString(TIME);}
}
