package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.List;

import org.apache.log4j.Logger;

public class Weixin3gAnalysisService extends WeixinTBASService{
	
	private Logger logger = Logger.getLogger(Weixin3gAnalysisService.class);
	
	/**
	 * Returns every distinct page URL of the account visited from startdate to enddate (yyyy-mm-dd,
	 * both inclusive).
	 */
	public List<DataRow> query3gPageUrl(String weixinpk, String startdate, String enddate){
		
		String date = isOracle ? "to_char(create_date, 'yyyy-mm-dd')" : "date_format(create_date, '%Y-%m-%d')";
		List<DataRow> urlList = weixinJdbcTemplate.query("select distinct(page_url) from T_WEIXIN_HTML5_ANALYSIS"
				+ " where weixin_pk = ? and " + date + " >= ? and " + date + " <= ?", new Object[]{weixinpk, startdate, enddate});
		return urlList;
	}
	
	public List<DataRow> query3gDataAnalysis(String pageUrl, String weixinpk, String startdate, String enddate){
		
		// An empty pageUrl returns null rather than an empty list, so callers must check for null.
		// A null pageUrl throws here.
		if(pageUrl.isEmpty()){
			logger.error("pageUrl不能为空");
			return null;
		}
		String sql = "";
		if(isOracle){
			sql =   "select (select page_title "+
					" from T_WEIXIN_HTML5_ANALYSIS "+
					" where page_url = ? "+
					" and rownum = 1) as page_title,"+
					" (to_char(create_date, 'yyyy,mm,dd')) as create_date,"+
					" sum(stay_time) as all_stay_time "+
					" from T_WEIXIN_HTML5_ANALYSIS"+
					" where page_url = ? and weixin_pk = ?"+
					" and to_char(create_date, 'yyyy-mm-dd') >= ? and to_char(create_date, 'yyyy-mm-dd') <= ?"+
					" group by (to_char(create_date, 'yyyy,mm,dd')) order by create_date";
		}else{
			sql =   "select (select page_title "+
					" from T_WEIXIN_HTML5_ANALYSIS "+
					" where page_url = ? "+
					" limit 1) as page_title,"+
					" (date_format(create_date, '%Y,%m,%d')) as create_date,"+
					" sum(stay_time) as all_stay_time "+
					" from T_WEIXIN_HTML5_ANALYSIS"+
					" where page_url = ? and weixin_pk = ?"+
					" and date_format(create_date, '%Y-%m-%d') >= ? and date_format(create_date, '%Y-%m-%d') <= ?"+
					" group by (date_format(create_date, '%Y,%m,%d')) order by create_date";
		}
		// pageUrl is bound twice: once for the title subquery and once for the outer filter, which
		// also keeps the account and the days from startdate to enddate (yyyy-mm-dd, inclusive).
		// The result holds one row per day with the total stay time.
		List<DataRow> dataList = weixinJdbcTemplate.query(sql, new Object[]{pageUrl, pageUrl, weixinpk, startdate, enddate});
		return dataList;
	}
	
	public List<DataRow> queryWeixinPk(String userId){
		String sql = "SELECT ID,ACCOUNT_NAME AS NAME,WEIXIN_PK,APPID FROM T_WEIXIN_PUBLIC_ACCOUNT WHERE 1=1 AND WEIXIN_PK IN(SELECT WEIXIN_PK FROM T_WEIXIN_ACCOUNT_MANAGER T WHERE T.USER_ID = ?)";
		List<DataRow> urlList = weixinJdbcTemplate.query(sql, new Object[]{userId});
		return urlList;
	}
}
