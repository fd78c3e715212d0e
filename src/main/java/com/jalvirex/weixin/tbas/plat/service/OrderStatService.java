/*
 * Counts T_WEIXIN_MESSAGE rows per TARGET_ID and attaches the name of the matching menu entry,
 * with results ranked by count. generalOrderStat counts TYPE 1 messages against T_WEIXIN_ORDER,
 * and globalOrderStat counts TYPE 0 messages against T_WEIXIN_GLOB_ORDER. Both apply optional
 * account and date filters. Each placeholder is appended together with its argument, so argList
 * stays in step with the SQL.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.List;

public class OrderStatService extends BaseService {

	private JdbcTemplate getWeixinJdbcTemplate(){
		
		return new JdbcTemplate(Constants.WEIXIN_DB);
	}

	/**
	 * @Title: generalOrderStat 
	 * @Description: 查询普通订单统计情况 
	 * @param weixinpk订单所属公众号
	 * @param startDate统计开始时间
	 * @param endDate统计结束时间
	 * @return List    返回类型
	 */
	public List generalOrderStat(String weixinpk,String startDate,String endDate){
		StringBuffer strBuf=new StringBuffer();
		// "1=1" lets every optional filter start with AND. Rows with a null TARGET_ID are left out
		// of the grouping.
		strBuf.append("SELECT A.*,B.NAME FROM (SELECT T.TARGET_ID AS VALUE, COUNT(*) AS COUNT_NUM FROM T_WEIXIN_MESSAGE T WHERE 1=1 AND T.TYPE=1 AND T.TARGET_ID IS NOT NULL ");
		ArrayList argList = new ArrayList();
		// With no account given, both account filters are skipped and the counts span all
		// accounts.
		if(StringHelper.isNotEmpty(weixinpk)){
			strBuf.append(" AND T.PUBLIC_WEIXIN_PK=? ");
			argList.add(weixinpk);
		}
		
		if(StringHelper.isNotEmpty(startDate)){
			strBuf.append(" AND T.CREATE_TIME >= ?");
			argList.add(startDate+" 00:00:00");
		}
		if(StringHelper.isNotEmpty(endDate)){
			strBuf.append(" AND T.CREATE_TIME <= ?");
            argList.add(endDate+" 23:59:59");
		}
		strBuf.append(
			" GROUP BY T.TARGET_ID) A,T_WEIXIN_ORDER B WHERE A.VALUE=B.ID  ");
		// weixinpk is bound a second time, this time for the joined table. With an account and
		// only endDate, the arguments are [pk, end+" 23:59:59", pk].
		if(StringHelper.isNotEmpty(weixinpk)){
			strBuf.append(" AND B.WEIXIN_PK = ? ");
            argList.add(weixinpk);
		}
    	strBuf.append(" ORDER BY A.COUNT_NUM DESC");
		return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
	}

	/**
	 * @Title: globalOrderStat 
	 * @Description: 查询全局订单统计情况
	 * @param weixinpk订单所属公众号
	 * @param startDate统计开始时间
	 * @param endDate统计结束时间
	 * @return List    返回类型 
	 */
	public List globalOrderStat(String weixinpk,String startDate,String endDate){
		StringBuffer  strBuf=new StringBuffer();
		// TYPE=0 selects the messages counted against the global menu table.
		strBuf.append("SELECT A.*,B.NAME AS NAME FROM (SELECT T.TARGET_ID AS VALUE ,COUNT(*) AS COUNT_NUM FROM T_WEIXIN_MESSAGE T WHERE 1=1 AND T.TYPE=0 AND T.TARGET_ID IS NOT NULL");
		ArrayList argList = new ArrayList();
		if(StringHelper.isNotEmpty(weixinpk)){
			strBuf.append(" AND T.PUBLIC_WEIXIN_PK= ? ");
            argList.add(weixinpk);
		}
		
		if(StringHelper.isNotEmpty(startDate)){
			strBuf.append(" AND T.CREATE_TIME >= ?");
			argList.add(startDate+" 00:00:00");
		}
		if(StringHelper.isNotEmpty(endDate)){
			strBuf.append(" AND T.CREATE_TIME <= ?");
			argList.add(endDate+" 23:59:59");
		}
		// Targets with no matching global entry are dropped by the join.
		strBuf.append(" GROUP BY T.TARGET_ID) A,T_WEIXIN_GLOB_ORDER B WHERE A.VALUE=B.ID ");
		if(StringHelper.isNotEmpty(weixinpk)){
			strBuf.append(" AND B.WEIXIN_PK =? ");
			argList.add(weixinpk);
		}
		strBuf.append(" ORDER BY A.COUNT_NUM DESC");
		return this.getWeixinJdbcTemplate().query(strBuf.toString(),argList.toArray());
		
	}
}
