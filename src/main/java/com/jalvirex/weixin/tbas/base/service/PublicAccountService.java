/*
 * Looks up rows in T_WEIXIN_PUBLIC_ACCOUNT. The two single-row finders call findPublicAccount with
 * just one filter set and return its first row, or null when nothing matches.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountService extends WeixinTBASService {

	/**
	 * 查询公众帐号
	 * 
	 * @param appid
	 * @return
	 */
	public DataRow findPublicAccountByAppId(String appid) {
		// Only appid is passed. If several rows share it, the lowest ORDERLINE wins because of the
		// query's ordering. An empty appid drops the filter, so the first account overall is
		// returned.
		List list = findPublicAccount(appid, null, null, null);
		if (list != null && list.size() > 0) {
			return (DataRow) list.get(0);
		}
		return null;
	}

	/**
	 * 查询公众帐号
	 * 
	 * @param weixinPk
	 * @return
	 */
	public DataRow findPublicAccountByWeixinPk(String weixinPk) {
		// Works the same way keyed by weixinPk; an empty value likewise returns the first account
		// by ORDERLINE.
		List list = findPublicAccount(null, weixinPk, null, null);
		if (list != null && list.size() > 0) {
			return (DataRow) list.get(0);
		}
		return null;
	}

	/**
	 * 查询公众帐号
	 * 
	 * @param appid
	 *            微信的appid
	 * @param weixinPk
	 *            对应的t_weixin_public_account表的主键
	 * @param verify
	 *            是否认证
	 * @param account_type
	 *            订阅号还是服务号
	 * @return
	 */
	public List findPublicAccount(String appid, String weixinPk,
			String verify, String account_type) {
		StringBuffer sql = new StringBuffer(
				"SELECT * FROM T_WEIXIN_PUBLIC_ACCOUNT T WHERE 1=1 ");
		List param = new ArrayList();
		if (StringHelper.isNotEmpty(appid)) {
			sql.append(" AND T.APPID = ? ");
			param.add(appid);
		}
		if(StringHelper.isNotEmpty(weixinPk)){
			sql.append(" AND T.WEIXIN_PK = ? ");
			param.add(weixinPk);
		}
		if(StringHelper.isNotEmpty(verify)){
			sql.append(" AND T.VERIFY = ? ");
			param.add(verify);
		}
		if(StringHelper.isNotEmpty(account_type)){
			sql.append(" AND T.ACCOUNT_TYPE = ? ");
			param.add(account_type);
		}
		sql.append(" ORDER BY T.ORDERLINE ");
		return weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}
}
