/*
 * Reads three string fields, EventSystem, EventContent and Total, from a remind payload; the keys
 * are capitalised and are looked up exactly as written.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002915 extends RemindInput {

	public static final String EventSystem = "EventSystem";

	public static final String EventContent = "EventContent";

	public static final String Total = "Total";

	public String getEventsystem() {
		return getString(EventSystem);
	}

	public String getEventcontent() {
		return getString(EventContent);
	}

	public String getTotal() {
		return getString(Total);
	}
}
