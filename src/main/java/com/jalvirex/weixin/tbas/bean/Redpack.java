/*
 * Typed getters over a DataRow that read the re_openid and id columns as strings.
 */
package com.jalvirex.weixin.tbas.bean;

import com.jalvirex.base.jdbc.DataRow;

/**
 * 待发送的红包：SendHBService 查询出的一行（商户、公众号、接收客户、金额、红包活动）
 */
public class Redpack extends DataRow {

	private static final long serialVersionUID = 1L;

	public String getRe_openid() {
		return getString("re_openid");
	}

	public String getId() {
		return getString("id");
	}
}
