/*
 * Looks up system event commands in T_WEIXIN_SYSTEM_EVENT by event key and account, applying each
 * filter only when it is non-empty.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SystemEventService extends WeixinTBASService {
	private Logger logger = Logger.getLogger(SystemEventService.class);
	/**
	 * 根据系统事件关键字查询事件命令
	 * @param event
	 * @return
	 */
	public List querySystemEvent(String event, String weixin_pk) {
		StringBuffer sql = new StringBuffer(
			"SELECT * FROM T_WEIXIN_SYSTEM_EVENT T WHERE 1=1 ");
		List param = new ArrayList();
		if (StringHelper.isNotEmpty(event)) {
			sql.append(" AND T.EVENT = ? ");
			param.add(event);
		}
		if(StringHelper.isNotEmpty(weixin_pk)){
			sql.append(" AND T.WEIXIN_PK = ? ");
			param.add(weixin_pk);
		}
		// Newest first by CREATE_DATE, so the most recently created row comes first.
		sql.append(" ORDER BY T.CREATE_DATE DESC ");
		return weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}
}
