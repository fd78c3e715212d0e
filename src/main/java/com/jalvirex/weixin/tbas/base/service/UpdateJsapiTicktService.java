/*
 * Reads and stores the JS-API ticket held on T_WEIXIN_PUBLIC_ACCOUNT, matching rows on both APPID
 * and APPSECRET through the inherited weixinJdbcTemplate.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 查询与保存公众号JsapiTicket服务
 *
 */
public class UpdateJsapiTicktService extends WeixinTBASService{
	
	private Logger logger = Logger.getLogger(UpdateJsapiTicktService.class);
	
	/**
	 * There is no try here, so query errors reach the caller.
	 */
	public List findJsapiTickt(String appid, String appsecret) {
		String sql = "SELECT JSAPITICKET FROM T_WEIXIN_PUBLIC_ACCOUNT T WHERE T.APPID=? AND T.APPSECRET=? ";
		 return weixinJdbcTemplate.query(sql, new Object[]{appid, appsecret});
	}

	/**
	 * 保存jsapi ticket
	 */
	public boolean updateJsapiTickt(String appid, String appsecret, String jsapitickt) {
		// Returns true whenever the statement runs, even if no row matched the appid and appsecret
		// pair; only an exception is logged and becomes false.
		try{
			String sql = "UPDATE T_WEIXIN_PUBLIC_ACCOUNT SET JSAPITICKET = ? WHERE APPID = ? AND APPSECRET = ? ";
			weixinJdbcTemplate.update(sql, new Object[]{jsapitickt, appid, appsecret});
			return true;
		}catch(Exception e){
			logger.error("", e);
		}
		return false;
	}
}
