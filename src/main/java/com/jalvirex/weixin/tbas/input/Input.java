/*
 * Typed getters and setters over the storage inherited from BaseInput; each one reads or writes a
 * single string entry under a fixed lowercase key, and subclasses add their own keys to the same
 * storage.
 */
package com.jalvirex.weixin.tbas.input;

import com.jalvirex.weixin.base.input.BaseInput;

public class Input extends BaseInput {

	/**
	 * Keep this value fixed unless the serialized form is meant to change, so that stored or sent
	 * instances still deserialize.
	 */
	private static final long serialVersionUID = 2890579030155828378L;

	public static final String WEIXINPK = "weixinpk";

	public static final String OPENID = "openid";
	public static final String SESSIONID = "sessionid";

	public String getWeixinPk() {
		return this.getString(WEIXINPK);
	}

	public void setWeixinPk(String weixinpk) {
		this.set(WEIXINPK, weixinpk);
	}

	public String getOpenId() {
		return this.getString(OPENID);
	}

	public void setOpenId(String openid) {
		this.set(OPENID, openid);
	}
	public String getSessionid() {
		return this.getString(SESSIONID);
	}

	public void setSessionid(String sessionid) {
		this.set(SESSIONID, sessionid);
	}
}
