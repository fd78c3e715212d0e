/*
 * Reads precomputed rows of T_WEIXIN_MESSAGE_STAT for a single account, newest STAT_DATE first.
 * findMessageStat returns whole rows. The other three return VALUE/NAME/COUNT_NUM rows, where
 * VALUE is SERI_NUM, NAME is STAT_DATE, and COUNT_NUM is CUSTOMER_NUM, MSG_NUM or AVERAGE_NUM
 * respectively. All four share one filter: a required weixinPk, optional inclusive STAT_DATE
 * bounds, and an optional exclusion of days whose CUSTOMER_NUM is zero. Each call opens a new
 * JdbcTemplate on the Weixin database.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.List;

public class ReceiveMsgStatService extends BaseService
{
	private JdbcTemplate getWeixinJdbcTemplate()
	{
		return new JdbcTemplate(Constants.WEIXIN_DB);
	}
	
	public List findMessageStat(String weixinPk, String startDate, String endDate, boolean isneedZone)
	{
		StringBuffer strBuf = new StringBuffer("SELECT * FROM T_WEIXIN_MESSAGE_STAT T WHERE T.WEIXIN_PK=?  ");
		ArrayList argList = new ArrayList();
		// weixinPk is always the first argument because its placeholder comes first, and the date
		// arguments follow in the order their clauses are appended.
		argList.add(weixinPk);
		if (StringHelper.isNotEmpty(startDate)) {
			strBuf.append(" AND T.STAT_DATE>=?");
			// The dates are bound exactly as given, with no time of day appended, so they must
			// match the stored STAT_DATE format.
			argList.add(startDate);
		}
		if (StringHelper.isNotEmpty(endDate)) {
			strBuf.append(" AND T.STAT_DATE<=? ");
			argList.add(endDate);
		}
		// When isneedZone is true, days where CUSTOMER_NUM is 0 are dropped; for example, of three
		// days with counts 4, 0 and 2, only two rows remain.
		if(isneedZone){
			strBuf.append(" AND CUSTOMER_NUM != 0"); 
		}
		strBuf.append(" ORDER BY T.STAT_DATE DESC");

		return getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
	}

	public List findMessageSender(String weixinPk, String startDate, String endDate, boolean isneedZone)
	{
		// These aliases give the same VALUE/NAME/COUNT_NUM row shape that ReceiveMessageService
		// returns.
		StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE,STAT_DATE AS NAME ,CUSTOMER_NUM AS COUNT_NUM  FROM T_WEIXIN_MESSAGE_STAT T WHERE T.WEIXIN_PK=?  ");
		ArrayList argList = new ArrayList();
		argList.add(weixinPk);
		if (StringHelper.isNotEmpty(startDate)) {
			strBuf.append(" AND T.STAT_DATE>=?");
			argList.add(startDate);
		}
		if (StringHelper.isNotEmpty(endDate)) {
			strBuf.append(" AND T.STAT_DATE<=? ");
			argList.add(endDate);
		}
		if(isneedZone){
			strBuf.append(" AND CUSTOMER_NUM != 0"); 
		}
		strBuf.append(" ORDER BY T.STAT_DATE DESC");

		return getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
	}

	public List findMessageNumber(String weixinPk, String startDate, String endDate, boolean isneedZone)
	{
		StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE,STAT_DATE AS NAME ,MSG_NUM AS COUNT_NUM  FROM T_WEIXIN_MESSAGE_STAT T WHERE T.WEIXIN_PK=?  ");
		ArrayList argList = new ArrayList();
		argList.add(weixinPk);
		if (StringHelper.isNotEmpty(startDate)) {
			strBuf.append(" AND T.STAT_DATE>=?");
			argList.add(startDate);
		}
		if (StringHelper.isNotEmpty(endDate)) {
			strBuf.append(" AND T.STAT_DATE<=? ");
			argList.add(endDate);
		}
		// This filter tests CUSTOMER_NUM, as in the other methods, so rows are kept or dropped by
		// sender count even though COUNT_NUM here holds MSG_NUM.
		if(isneedZone){
			strBuf.append(" AND CUSTOMER_NUM != 0"); 
		}
		strBuf.append(" ORDER BY T.STAT_DATE DESC");

		return getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
	}

	public List findMessageAvgNumber(String weixinPk, String startDate, String endDate, boolean isneedZone)
	{
		StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE,STAT_DATE AS NAME ,AVERAGE_NUM AS COUNT_NUM  FROM T_WEIXIN_MESSAGE_STAT T WHERE T.WEIXIN_PK=?  ");
		ArrayList argList = new ArrayList();
		argList.add(weixinPk);
		if (StringHelper.isNotEmpty(startDate)) {
			strBuf.append(" AND T.STAT_DATE>=?");
			argList.add(startDate);
		}
		if (StringHelper.isNotEmpty(endDate)) {
			strBuf.append(" AND T.STAT_DATE<=? ");
			argList.add(endDate);
		}
		if(isneedZone){
			strBuf.append(" AND CUSTOMER_NUM != 0"); 
		}
		strBuf.append(" ORDER BY T.STAT_DATE DESC");

		return getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
	}
}
