/*
 * Reads and stores the access token held on T_WEIXIN_PUBLIC_ACCOUNT, matching rows on both APPID
 * and APPSECRET through the inherited weixinJdbcTemplate.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 查询与保存公众号AccessToken服务
 *
 */
public class UpdateTokenService extends WeixinTBASService{
	
	private Logger logger = Logger.getLogger(UpdateTokenService.class);
	
	/**
	 * There is no try here, so query errors reach the caller.
	 */
	public List findAccessToken(String appid,String appsecret){
		String sql = "SELECT ACCESSTOKEN FROM T_WEIXIN_PUBLIC_ACCOUNT T WHERE T.APPID=? AND T.APPSECRET=? ";
		 return weixinJdbcTemplate.query(sql,new Object[]{appid,appsecret});
	}

	/**
	 * 保存token
	 */
	public boolean updateAccessToken(String appid,String appsecret,String accesstoken){
		// Returns true whenever the statement runs, even if no row matched the appid and appsecret
		// pair; only an exception is logged and becomes false.
		try{
			String sql = "UPDATE T_WEIXIN_PUBLIC_ACCOUNT SET ACCESSTOKEN = ? WHERE APPID = ? AND APPSECRET = ? ";
			weixinJdbcTemplate.update(sql,new Object[]{accesstoken,appid,appsecret});
			return true;
		}catch(Exception e){
			logger.error("",e);
		}
		return false;
	}
}
