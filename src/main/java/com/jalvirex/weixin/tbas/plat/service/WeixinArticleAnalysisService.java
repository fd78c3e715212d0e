/*
 * Ranks articles by reads, likes and shares, each counted from its own table. Each query groups
 * rows by article_id, counts them and fetches the title with a scalar subquery. It then drops
 * articles without a title and keeps the 15 with the highest counts. The date filter applies only
 * when both dates are non-empty; otherwise no values are bound and every row is counted. isOracle
 * chooses rownum or LIMIT, and to_char or date_format.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.List;

import org.apache.log4j.Logger;

public class WeixinArticleAnalysisService extends WeixinTBASService {
	private Logger logger = Logger.getLogger(WeixinArticleAnalysisService.class);
	
	/**
	 * 文章客流量
	 * */
	public List<DataRow>queryActicleFlow(String weixinpk,String startdate, String enddate){
		StringBuffer sql1 = null;
		// Starts empty so that the unfiltered branch binds no values.
		Object[] args = new Object[0];
		// Both dates must be non-empty to filter; a single empty date falls back to all rows, and
		// a null date throws NullPointerException.
		if(!startdate.isEmpty() && !enddate.isEmpty()){
			if (isOracle) {
				// rownum is checked in the outer query, after the inner sort and the title filter,
				// so it keeps the 15 highest counts among titled articles.
				sql1 = new StringBuffer("select * from(select t.article_id,(select title from T_ARTICLE where article_id = t.article_id ) as title,count(*) as readNum from T_WEIXIN_ARTICLE_FLOW t where " +
						"to_char(t.create_date, 'yyyy-mm-dd')>= ?  and to_char(t.create_date, 'yyyy-mm-dd')<= ? "+
						"group by article_id order by readNum desc)"+
						"where title is not null and  rownum<=15");
			} else {
				// MySQL requires the alias a on the derived table. The outer query sorts again
				// before LIMIT because the inner ORDER BY does not fix the outer order.
				sql1 = new StringBuffer("select * from(select t.article_id,(select title from T_ARTICLE where article_id = t.article_id ) as title,count(*) as readNum from T_WEIXIN_ARTICLE_FLOW t where " +
						"date_format(t.create_date, '%Y-%m-%d')>= ?  and date_format(t.create_date, '%Y-%m-%d')<= ? "+
						"group by article_id order by readNum desc) a "+
						"where title is not null order by readNum desc limit 15");
			}
			// Dates are compared as yyyy-mm-dd text, which sorts in date order. Because the time
			// part is dropped, rows from any time on enddate are included.
			args = new Object[]{startdate, enddate};

		}else{
		if (isOracle) {
			 sql1 = new StringBuffer("select * from(select t.article_id,(select title from T_ARTICLE where article_id = t.article_id ) as title,count(*) as readNum from T_WEIXIN_ARTICLE_FLOW t "
					+" group by article_id order by readNum desc)"
					+"where title is not null and rownum<=15");
		} else {
			 // Same ranking as above, over all rows, with no bind values.
			 sql1 = new StringBuffer("select * from(select t.article_id,(select title from T_ARTICLE where article_id = t.article_id ) as title,count(*) as readNum from T_WEIXIN_ARTICLE_FLOW t "
					+" group by article_id order by readNum desc) a "
					+"where title is not null order by readNum desc limit 15");
		}
		}
		// The rows carry article_id, title and readNum, with at most 15 rows, sorted by readNum
		// descending.
		List<DataRow> articleFlowList = weixinJdbcTemplate.query(sql1.toString(), args);
		return articleFlowList;
		
	}
	/**
	 * 文章喜爱度
	 */
	public List<DataRow>queryActicleLove(String weixinpk,String startdate, String enddate){
		StringBuffer sql1 = null;
		Object[] args = new Object[0];
		if(!startdate.isEmpty() && !enddate.isEmpty()){
			if (isOracle) {
				// Same pattern as queryActicleFlow over T_WEIXIN_ARTICLE_LOVE, with the count
				// named loveNum.
				sql1  =  new StringBuffer(
						"select * from(select t.article_id,(select title from T_ARTICLE where article_id=t.article_id)as title, count(*)as loveNum " +
						"from T_WEIXIN_ARTICLE_LOVE t " +
						"where to_char(t.create_date, 'yyyy-mm-dd')>= ? "+
						"and  to_char(t.create_date, 'yyyy-mm-dd')<= ? "+
						"group by article_id order by loveNum desc)"+
						"where title is not null and  rownum<=15");
			} else {
				sql1  =  new StringBuffer(
						"select * from(select t.article_id,(select title from T_ARTICLE where article_id=t.article_id)as title, count(*)as loveNum " +
						"from T_WEIXIN_ARTICLE_LOVE t " +
						"where date_format(t.create_date, '%Y-%m-%d')>= ? "+
						"and  date_format(t.create_date, '%Y-%m-%d')<= ? "+
						"group by article_id order by loveNum desc) a "+
						"where title is not null order by loveNum desc limit 15");
			}
			// Bound to the two placeholders as the inclusive start and end day.
			args = new Object[]{startdate, enddate};
		}else{
		if (isOracle) {
		 sql1  =  new StringBuffer(
				"select * from(select t.article_id,(select title from T_ARTICLE where article_id=t.article_id)as title, count(*)as loveNum " +
				"from T_WEIXIN_ARTICLE_LOVE t " +
				" group by article_id order by loveNum desc)"+
				"where title is not null and  rownum<=15");
		} else {
		 sql1  =  new StringBuffer(
				"select * from(select t.article_id,(select title from T_ARTICLE where article_id=t.article_id)as title, count(*)as loveNum " +
				"from T_WEIXIN_ARTICLE_LOVE t " +
				" group by article_id order by loveNum desc) a "+
				"where title is not null order by loveNum desc limit 15");
		}
		}
		List<DataRow> articleLoveList = weixinJdbcTemplate.query(sql1.toString(), args);
		return articleLoveList;
	}
	/**
	 * 文章分享力
	 * */
	public List<DataRow>queryActicleShare(String weixinpk,String startdate, String enddate){
		StringBuffer sql1 = null;
		Object[] args = new Object[0];
		if(!startdate.isEmpty() && !enddate.isEmpty()){
			if (isOracle) {
				// Same pattern over T_WEIXIN_ARTICLE_SHARE. The order of the rownum and title
				// conditions in WHERE does not change the result.
				sql1 = new StringBuffer(
						"select * from (select t.article_id,(select title from T_ARTICLE where article_id=t.article_id)as title, count(*)as shareNum " +
						"from T_WEIXIN_ARTICLE_SHARE t " +
						"where to_char(t.create_date, 'yyyy-mm-dd')>= ? "+
						"and  to_char(t.create_date, 'yyyy-mm-dd')<= ? "+
						"group by article_id order by shareNum desc)"+
						"where rownum<=15 and title is not null");
			} else {
				sql1 = new StringBuffer(
						"select * from (select t.article_id,(select title from T_ARTICLE where article_id=t.article_id)as title, count(*)as shareNum " +
						"from T_WEIXIN_ARTICLE_SHARE t " +
						"where date_format(t.create_date, '%Y-%m-%d')>= ? "+
						"and  date_format(t.create_date, '%Y-%m-%d')<= ? "+
						"group by article_id order by shareNum desc) a "+
						"where title is not null order by shareNum desc limit 15");
			}
			args = new Object[]{startdate, enddate};
		}else{
		if (isOracle) {
		 sql1 = new StringBuffer(
				"select * from (select t.article_id,(select title from T_ARTICLE where article_id=t.article_id)as title, count(*)as shareNum " +
				"from T_WEIXIN_ARTICLE_SHARE t " +
				" group by article_id order by shareNum desc)"+
				"where rownum<=15 and title is not null");
		} else {
		 sql1 = new StringBuffer(
				"select * from (select t.article_id,(select title from T_ARTICLE where article_id=t.article_id)as title, count(*)as shareNum " +
				"from T_WEIXIN_ARTICLE_SHARE t " +
				" group by article_id order by shareNum desc) a "+
				"where title is not null order by shareNum desc limit 15");
		}
		}
		// Returns at most 15 rows of article_id, title and shareNum.
		List<DataRow> articleShareList = weixinJdbcTemplate.query(sql1.toString(), args);
		return articleShareList;
	}

}
