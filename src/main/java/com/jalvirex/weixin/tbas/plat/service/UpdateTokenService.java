/*
 * Keeps named rows of T_PLAT_CONFIG, such as an access token: read by name, inserted with a
 * sequence id, and updated by name.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.weixin.base.Constants;

public class UpdateTokenService extends BaseService{

	private JdbcTemplate getWeixinJdbcTemplate() {
		return new JdbcTemplate(Constants.WEIXIN_DB);
	}
	
	/**
	 * 查询accessToken
	 * @param name
	 * @return
	 */
	public DataRow findAccessToken(String name){
		String sql = "select * from T_PLAT_CONFIG t where t.name=?";
		return getWeixinJdbcTemplate().queryMap(sql, new Object[]{name});
	}
	
	
	/**
	 * 新增accessToken
	 * @param data
	 */
	public void addAccessToken(DataRow data){
		String id = getSeqValue("T_PLAT_CONFIG");
		data.set("id", id);
		getWeixinJdbcTemplate().insert("T_PLAT_CONFIG", data);
	}
	
	/**
	 * 更新accessToken
	 * @param data
	 */
	public void updateAccessToken(DataRow data){
		// Rows are matched on name, so the name in data chooses which row is overwritten.
		getWeixinJdbcTemplate().update("T_PLAT_CONFIG", data, "name", data.getString("name"));
	}
}
