/*
 * Builds and runs read-only aggregate SQL reports for follower and article analytics. These cover
 * follower counts by sex, language, country, province and city; daily new, cancelled, net and
 * cumulative follower totals; daily article read, favourite and share totals; and daily upstream
 * message figures. Every method follows one pattern: start a SELECT whose WHERE part is either
 * absent or opened with 1=1, then append one optional filter per non-empty argument while adding
 * its value to a positional parameter list in the same order. It then appends GROUP BY and ORDER
 * BY and runs the query through an inherited JDBC template. The methods share no state besides
 * those templates, so they can be called in any order.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Extends WeixinTBASService to reach weixinJdbcTemplate and getJdbcTemplate(), neither of which is
 * declared in this class.
 */
public class WeixinDataAnalyticsService extends WeixinTBASService {
	
	private Logger logger = Logger.getLogger(WeixinDataAnalyticsService.class);
	
	/**
	 * 查询粉丝性别列表
	 * @param weixinpk
	 * @return
	 */
	public List<DataRow> querySexList(String weixinpk){
		List paramList = new ArrayList();
		StringBuffer sql = new StringBuffer("select sex, count(*) as count_num from t_weixin_customer  ");
		// When weixinpk is empty the WHERE clause is left out entirely, so the counts cover the
		// customers of all public accounts together.
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" where public_weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		// This fragment has no leading space and relies on the trailing space of the base SELECT
		// or of the WHERE fragment, so any new filter appended before it must also end with a
		// space.
		sql.append("group by sex ");
		// Returns one DataRow per distinct sex value, holding that value and its count_num.
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list ;
	}
	
	/**
	 * 查询粉丝语言列表
	 * @param weixinpk
	 * @return
	 */
	public List<DataRow> queryLanuageList(String weixinpk){
		List paramList = new ArrayList();
		StringBuffer sql = new StringBuffer("select language, count(*) as count_num from t_weixin_customer  ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" where public_weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		// Same shape as querySexList; a language value stored as NULL still forms its own group.
		sql.append("group by language ");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list ;
	}
	
	/**
	 * 查询粉丝国家列表
	 * @param weixinpk
	 * @return
	 */
	public DBPage queryCountryList(String weixinpk, int page, int numPerPage){
		StringBuffer sql = new StringBuffer();
		List paramList = new ArrayList();
		sql = new StringBuffer("select country,count(*) as count_num from t_Weixin_Customer  ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" where public_weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		// Sorting by count_num descending before paging puts the most frequent countries on the
		// first page.
		sql.append("group by country order by count_num desc");
		// Pages through getJdbcTemplate() rather than the weixinJdbcTemplate field used by the
		// list queries; page and numPerPage are passed on unchanged.
		DBPage db = getJdbcTemplate().queryPage(sql.toString(), paramList.toArray(), page, numPerPage);
		return db;
	}

	/**
	 * 查询粉丝省份列表
	 * @param weixinpk
	 * @return
	 */
	public DBPage queryProvinceList(String weixinpk, int page, int numPerPage){
		StringBuffer sql = new StringBuffer();
		List paramList = new ArrayList();
		// Selects count_num before province, the reverse column order of queryCountryList; the
		// filter, grouping and sort work the same way.
		sql = new StringBuffer("select count(*) as count_num , province from  t_Weixin_Customer   ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" where public_weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		sql.append("group by province order by count_num desc");
		DBPage db = getJdbcTemplate().queryPage(sql.toString(), paramList.toArray(), page, numPerPage);
		return db;
	}
	
	/**
	 * 查询城市分布列表
	 * @param weixinpk
	 * @return
	 */
	public DBPage queryCityList(String weixinpk, int page, int numPerPage){
		StringBuffer sql = new StringBuffer();
		List paramList = new ArrayList();
		sql = new StringBuffer("select count(*) as count_num , city from  t_Weixin_Customer ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" where public_weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		// As with the province report, the largest cities come first, so page 1 holds the top
		// numPerPage cities.
		sql.append("group by city order by count_num desc");
		DBPage db = getJdbcTemplate().queryPage(sql.toString(), paramList.toArray(), page, numPerPage);
		return db;
	}
	
	/**
	 * 粉丝分析-用户增长-分新增用户统计
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<DataRow> getUserAnalylicsAdd(String weixinpk,String startDate,String endDate){
		List paramList = new ArrayList();
		// WHERE 1=1 lets each optional filter below begin with AND, whether or not an earlier
		// filter was added.
		StringBuffer sql = new StringBuffer("SELECT SUM(NEW_USER) AS COUNT_NUM,REF_DATE FROM T_WEIXIN_ANALYSIS_USERSUMMARY  WHERE 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" AND WEIXIN_PK = ? ");
			paramList.add(weixinpk);
		}
		// Each value is added to paramList right after its clause is appended, keeping the ?
		// placeholders and the bound values in the same order. Moving a clause without its add
		// would bind a date to the account column.
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" AND REF_DATE >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" AND REF_DATE <= ? ");
			paramList.add(endDate);
		}
		// Ascending date order, unlike the article and message reports, which list the newest date
		// first. With weixinpk empty, rows from several accounts on one date are summed into a
		// single row.
		sql.append("GROUP BY REF_DATE ORDER BY REF_DATE");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	
	/**
	 * 粉丝分析-用户增长-取消用户统计
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List getUserAnalylicsCancel(String weixinpk,String startDate,String endDate){
		List paramList = new ArrayList();
		// Same filter scheme as getUserAnalylicsAdd, summing CANCEL_USER per date instead.
		StringBuffer sql = new StringBuffer("SELECT SUM(CANCEL_USER) AS COUNT_NUM,REF_DATE FROM T_WEIXIN_ANALYSIS_USERSUMMARY  WHERE 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and ref_date <= ? ");
			paramList.add(endDate);
		}
		sql.append("group by ref_date order by ref_date");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	/**
	 * 粉丝分析-用户增长-净增用户统计
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List getUserAnalylicsJadd(String weixinpk,String startDate,String endDate){
		List paramList = new ArrayList();
		// The net figure is computed per row and then summed. For example, 10 new users and 3
		// cancellations on a date give 7, and a day with more cancellations than new users gives a
		// negative value.
		StringBuffer sql = new StringBuffer("select sum(new_user-cancel_user) as COUNT_NUM,ref_date from T_WEIXIN_ANALYSIS_USERSUMMARY   where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and ref_date <= ? ");
			paramList.add(endDate);
		}
		sql.append("group by ref_date order by ref_date");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	/**
	 * 粉丝分析-累计用户统计
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List getUserAnalylicsCul(String weixinpk,String startDate,String endDate){
		List paramList = new ArrayList();
		// The DISTINCT subquery collapses identical (ref_date, cumulate_user, weixin_pk) rows
		// before summing, so a duplicated snapshot is counted once. For example, account A stored
		// twice with 100 and account B with 50 on one date gives 150, not 250. The filters below
		// apply to the derived table tt.
		StringBuffer sql = new StringBuffer("select sum(cumulate_user) as COUNT_NUM, ref_date from (select distinct ref_date,cumulate_user,weixin_pk from  T_WEIXIN_ANALYSIS_USERCUMULATE )tt  where 1=1  ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and ref_date <= ? ");
			paramList.add(endDate);
		}
		sql.append("group by ref_date order by ref_date");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	
	/**
	 * 图文分析-图文页阅读统计
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @param msgid
	 * @return
	 */
	public List getArticlesInt(String weixinpk,String startDate,String endDate,String msgid){
		List paramList = new ArrayList();
		// count1 sums the int_page_read_user column and count2 the int_page_read_count column. The
		// original-page, favourite and share methods reuse these two aliases, so callers read
		// every one of them the same way.
		StringBuffer sql = new StringBuffer("select r.ref_date,sum(r.int_page_read_user) count1,sum(r.int_page_read_count) count2 from t_Weixin_Article_Summary r where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and r.weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and r.ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and r.ref_date <= ? ");
			paramList.add(endDate);
		}
		// A non-empty msgid narrows the sums to one message; when it is empty, all messages on a
		// date are added together.
		if(StringHelper.isNotEmpty(msgid)){
			sql.append(" and r.msgid = ? ");
			paramList.add(msgid);
		}
		// Newest date first, the reverse of the follower-growth reports.
		sql.append("group by r.ref_date order by r.ref_date desc");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	
	/**
	 * 图文分析-原文页阅读统计
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @param msgid
	 * @return
	 */
	public List getArticlesOri(String weixinpk,String startDate,String endDate,String msgid){
		List paramList = new ArrayList();
		// Identical to getArticlesInt except that it sums the ori_page_read_* columns into count1
		// and count2.
		StringBuffer sql = new StringBuffer("select r.ref_date,sum(r.ori_page_read_user) count1,sum(r.ori_page_read_count) count2 from t_Weixin_Article_Summary r where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and r.weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and r.ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and r.ref_date <= ? ");
			paramList.add(endDate);
		}
		if(StringHelper.isNotEmpty(msgid)){
			sql.append(" and r.msgid = ? ");
			paramList.add(msgid);
		}
		sql.append("group by r.ref_date order by r.ref_date desc");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	
	/**
	 * 图文分析 -收藏
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @param msgid
	 * @return
	 */
	public List getArticlesAddFav(String weixinpk,String startDate,String endDate,String msgid){
		List paramList = new ArrayList();
		// Identical to getArticlesInt except that it sums the add_to_fav_* columns.
		StringBuffer sql = new StringBuffer("select r.ref_date,sum(r.add_to_fav_user) count1,sum(r.add_to_fav_count) count2 from t_Weixin_Article_Summary r where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and r.weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and r.ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and r.ref_date <= ? ");
			paramList.add(endDate);
		}
		if(StringHelper.isNotEmpty(msgid)){
			sql.append(" and r.msgid = ? ");
			paramList.add(msgid);
		}
		sql.append("group by r.ref_date order by r.ref_date desc");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}

	/**
	 * 图文分析-转发
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @param msgid
	 * @return
	 */
	public List getArticlesShare(String weixinpk,String startDate,String endDate,String msgid){
		List paramList = new ArrayList();
		// Identical to getArticlesInt except that it sums the share_* columns.
		StringBuffer sql = new StringBuffer("select r.ref_date,sum(r.share_user) count1,sum(r.share_count) count2 from t_Weixin_Article_Summary r where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and r.weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and r.ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and r.ref_date <= ? ");
			paramList.add(endDate);
		}
		if(StringHelper.isNotEmpty(msgid)){
			sql.append(" and r.msgid = ? ");
			paramList.add(msgid);
		}
		sql.append("group by r.ref_date order by r.ref_date desc");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	
	/**
	 *一段时间内粉丝发来消息的人数 
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List getMsgUser(String weixinpk,String startDate,String endDate){
		List paramList = new ArrayList();
		// Sums msg_user per date over the matching rows. With weixinpk empty, users of every
		// account on that date are added together.
		StringBuffer sql = new StringBuffer("select m.ref_date,sum(m.msg_user) count from t_Weixin_Upstream_Msg m where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and m.weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and m.ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and m.ref_date <= ? ");
			paramList.add(endDate);
		}
		sql.append("group by m.ref_date order by m.ref_date desc");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	/**
	 * 粉丝发送消息总次数
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List getMsgCount(String weixinpk,String startDate,String endDate){
		List paramList = new ArrayList();
		// Same filters and order as getMsgUser, summing msg_count instead.
		StringBuffer sql = new StringBuffer("select m.ref_date,sum(m.msg_count) count from t_Weixin_Upstream_Msg m where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and m.weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and m.ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and m.ref_date <= ? ");
			paramList.add(endDate);
		}
		sql.append("group by m.ref_date order by m.ref_date desc");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	
	/**
	 * 人均发送消息次数
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List getMsgAvg(String weixinpk,String startDate,String endDate){
		List paramList = new ArrayList();
		// Averages per date as total messages over total users, rounded to zero decimals. For
		// example, 30 messages from 10 users gives 3. The CASE returns 0 when the user sum is 0,
		// which avoids dividing by zero.
		StringBuffer sql = new StringBuffer("select m.ref_date,case sum(m.msg_user) when 0 then 0 else round(sum(m.msg_count)/sum(m.msg_user),0) end  as count  from t_Weixin_Upstream_Msg m where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and m.weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and m.ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and m.ref_date <= ? ");
			paramList.add(endDate);
		}
		sql.append("group by m.ref_date order by m.ref_date desc");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	
	/**
	 * 图文分析 -群发消息汇总统计
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @param msgid
	 * @return
	 */
	public List getArticlesTitle(String weixinpk,String startDate,String endDate,String msgid){
		List paramList = new ArrayList();
		// Returns the int-page, original-page and share sums in one row per date, under the same
		// names as the source columns. Unlike getArticlesTitleDbPage, it does not include the
		// favourite sums.
		StringBuffer sql = new StringBuffer("select r.ref_date,"
				+ "sum(r.int_page_read_user) int_page_read_user,sum(r.int_page_read_count) int_page_read_count,   "
				+ "sum(r.ori_page_read_user) ori_page_read_user,sum(r.ori_page_read_count) ori_page_read_count,   "
				+ "sum(r.share_user) share_user,sum(r.share_count) share_count "
				+ "from t_Weixin_Article_Summary r "
				+ "where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and r.weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and r.ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and r.ref_date <= ? ");
			paramList.add(endDate);
		}
		if(StringHelper.isNotEmpty(msgid)){
			sql.append(" and r.msgid = ? ");
			paramList.add(msgid);
		}
		sql.append("group by r.ref_date order by r.ref_date desc");
		List<DataRow> list = weixinJdbcTemplate.query(sql.toString(),paramList.toArray());
		return list;
	}
	
	/**
	 * 图文分析 -群发消息汇总统计(分页)
	 * @param weixinpk
	 * @param startDate
	 * @param endDate
	 * @param msgid
	 * @return
	 */
	public DBPage getArticlesTitleDbPage(String weixinpk,String startDate,String endDate,String msgid,int page,int numPerPage){
		List paramList = new ArrayList();
		// Adds the favourite sums, aliased add_user and add_count, to the columns returned by
		// getArticlesTitle.
		StringBuffer sql = new StringBuffer("select r.ref_date,"
				+ "sum(r.int_page_read_user) int_page_read_user,sum(r.int_page_read_count) int_page_read_count,   "
				+ "sum(r.ori_page_read_user) ori_page_read_user,sum(r.ori_page_read_count) ori_page_read_count,   "
				+ "sum(r.share_user) share_user,sum(r.share_count) share_count,"
				+ "sum(r.add_to_fav_user) as add_user,sum(r.add_to_fav_count) as add_count "
				+ "from t_Weixin_Article_Summary r "
				+ "where 1=1 ");
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" and r.weixin_pk = ? ");
			paramList.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(startDate)){
			sql.append(" and r.ref_date >= ? ");
			paramList.add(startDate);
		}
		if(StringHelper.isNotEmpty(endDate)){
			sql.append(" and r.ref_date <= ? ");
			paramList.add(endDate);
		}
		if(StringHelper.isNotEmpty(msgid)){
			sql.append(" and r.msgid = ? ");
			paramList.add(msgid);
		}
		sql.append("group by r.ref_date order by r.ref_date desc");
		// Pages through the weixinJdbcTemplate field, whereas the country, province and city
		// reports page through getJdbcTemplate(). The date-descending order decides which dates
		// fall on each page.
		DBPage pageResult = weixinJdbcTemplate.queryPage(sql.toString(),paramList.toArray(), page, numPerPage);
		return pageResult;
	}
}
