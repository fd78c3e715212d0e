/*
 * Counts messages in T_WEIXIN_MESSAGE per public account over an optional date window, returning
 * rows of VALUE (account ID), NAME (account name) and COUNT_NUM, largest count first.
 * findSentMsgNum counts every message, while findSentMsgUser counts distinct OPEN_ID senders. Both
 * build the same SQL shape, adding each CREATE_TIME bound only when its date is non-empty, and
 * each call runs on a new JdbcTemplate for the Weixin database.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.List;

public class ReceiveMessageService extends BaseService
{
	private JdbcTemplate getWeixinJdbcTemplate()
	{
		return new JdbcTemplate(Constants.WEIXIN_DB);
	}
	
	public List findSentMsgNum(String startDate, String endDate)
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("SELECT B.ID AS VALUE, B.ACCOUNT_NAME AS NAME,COUNT(*)COUNT_NUM FROM T_WEIXIN_MESSAGE A,T_WEIXIN_PUBLIC_ACCOUNT B WHERE A.PUBLIC_WEIXIN_PK=B.WEIXIN_PK");
		ArrayList argList = new ArrayList();
		// Date-only bounds are widened to whole days: the start gets 00:00:00 and the end
		// 23:59:59, so messages sent late on the end date still count.
		if(StringHelper.isNotEmpty(startDate)){
			strBuf.append(" AND A.CREATE_TIME >= ?");
			argList.add(startDate + " 00:00:00");
		}
		if(StringHelper.isNotEmpty(endDate)){
			strBuf.append(" AND A.CREATE_TIME <= ?");
			argList.add(endDate + " 23:59:59");
		}
		// The inner join plus grouping gives one row per account, so accounts with no messages in
		// the range do not appear at all.
		strBuf.append(" GROUP BY B.WEIXIN_PK,B.ACCOUNT_NAME,B.ID ORDER BY COUNT_NUM DESC");
		return getWeixinJdbcTemplate().query(strBuf.toString(),argList.toArray());
	}

	public List findSentMsgUser(String startDate, String endDate)
	{
		StringBuffer strBuf = new StringBuffer();
		// COUNT(DISTINCT OPEN_ID) counts senders, so one user who sent five messages adds one, not
		// five.
		strBuf.append("SELECT B.ID AS VALUE, B.ACCOUNT_NAME AS NAME,COUNT(DISTINCT(A.OPEN_ID)) COUNT_NUM FROM T_WEIXIN_MESSAGE A,T_WEIXIN_PUBLIC_ACCOUNT B WHERE A.PUBLIC_WEIXIN_PK=B.WEIXIN_PK");
		ArrayList argList = new ArrayList();
		if(StringHelper.isNotEmpty(startDate)){
			strBuf.append(" AND A.CREATE_TIME >= ?");
			argList.add(startDate + " 00:00:00");
		}
		if(StringHelper.isNotEmpty(endDate)){
			strBuf.append(" AND A.CREATE_TIME <= ?");
			argList.add(endDate + " 23:59:59");
		}
		strBuf.append(" GROUP BY B.WEIXIN_PK,B.ACCOUNT_NAME,B.ID ORDER BY COUNT_NUM DESC");
		return getWeixinJdbcTemplate().query(strBuf.toString(),argList.toArray());
	}
}
