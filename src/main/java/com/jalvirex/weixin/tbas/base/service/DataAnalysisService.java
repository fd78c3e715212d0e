/*
 * Records WeChat analysis statistics per account and, for each statistics table, reports the
 * newest date already stored there. Each add method fetches a sequence value from
 * Constants.WEIXIN_DB keyed by the target table name, writes it into the caller's DataRow under
 * "id", and inserts that row into the same table. Each NewDate method takes the maximum date
 * column for one WEIXIN_PK, and returns the fixed date "2014-12-02" when that result is empty. Add
 * and NewDate methods name their tables as separate literals, so a getter reads what its add
 * method writes only while both spell the table the same way.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

/**
 * Uses weixinJdbcTemplate and getSeqValue inherited from WeixinTBASService and declares no fields
 * of its own, so the same instance can serve calls for different accounts.
 */
public class DataAnalysisService extends WeixinTBASService{

	/**
	 * Returns the latest REF_DATE stored for this account, as the "yyyy-MM-dd" text that the add
	 * methods store on either database. If the account has no rows, MAX yields NULL and the empty
	 * check falls back to the fixed start date.
	 */
	public String getUserSummaryNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_ANALYSIS_USERSUMMARY T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if(StringHelper.isEmpty(begin_date)){
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	/**
	 * Mutates the given row: any "id" the caller already set is replaced, so reusing one DataRow
	 * for several inserts gives each insert the id fetched in that call.
	 */
	public void addUserSummaryData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_ANALYSIS_USERSUMMARY");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_ANALYSIS_USERSUMMARY", data);
	}
	
	public String getUserCumulateNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_ANALYSIS_USERCUMULATE T WHERE T.WEIXIN_PK=?";
		// Same steps as getUserSummaryNewDate but on the cumulative table; each table is tracked
		// on its own, so an account with summary rows but none here still gets "2014-12-02" from
		// this method.
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if(StringHelper.isEmpty(begin_date)){
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public void addUserCumulateData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_ANALYSIS_USERCUMULATE");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_ANALYSIS_USERCUMULATE", data);
	}
	
	
	/**
	 * The mixed-case name is used both as the sequence key and as the insert target, and
	 * getArticleSummaryNewDate queries the same spelling.
	 */
	public void addArticleSummaryData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_Article_Summary");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_Article_Summary", data);
	}
	
	/**
	 * No NewDate method reads this table, so title rows never move any date returned by this
	 * class.
	 */
	public void addArticleSummaryTitleData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_ARTICLE_SUMMARY_TITLE");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_ARTICLE_SUMMARY_TITLE", data);
	}
	
	/**
	 * getArticleTotalNewDate tracks this table by stat_date, not REF_DATE; since MAX skips NULLs,
	 * rows inserted without stat_date leave its result unchanged.
	 */
	public void addArticleTotalData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_Article_Total");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_Article_Total", data);
	}
	
	public void addUserReadData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_User_Read");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_User_Read", data);
	}
	
	/**
	 * Hourly rows have their own table, and getUserReadHourNewDate tracks it apart from
	 * T_WEIXIN_User_Read.
	 */
	public void addUserReadHourData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_User_Read_hour");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_User_Read_hour", data);
	}
	
	public void addUserShareData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_USER_SHARE");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_USER_SHARE", data);
	}
	
	public void addUserShareHourData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_USER_SHAREHOUR");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_USER_SHAREHOUR", data);
	}
	
	public String getArticleSummaryNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_Article_Summary T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getArticleTotalNewDate(String weixin_pk){
		// Unlike every other getter here this takes MAX of stat_date; it still aliases the result
		// BEGIN_DATE and uses the same fallback date.
		String sql = "SELECT MAX(T.stat_date) AS BEGIN_DATE FROM T_WEIXIN_Article_Total T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	
	public String getUserReadNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_User_Read T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getUserReadHourNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_User_Read_hour T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getUserShareNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_USER_SHARE T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getUserShareHourNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_USER_SHAREHOUR T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	/**
	 * The seven upstream-message getters starting here differ only in the table they read: plain,
	 * hour, week, month, dist, dist week and dist month; each pairs with the add method on the
	 * same table further down.
	 */
	public String getUpstreamMsgNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_UPSTREAM_MSG T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getUpstreamMsgHourNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_UPSTREAM_MSG_HOUR T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getUpstreamMsgWeekNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_UPSTREAM_MSG_WEEK T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getUpstreamMsgMonthNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_UPSTREAM_MSG_MONTH T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getUpstreamMsgDistNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_UPSTREAM_MSG_DIST T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getUpstreamMsgDistWeekNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_UPSTREAM_MSG_DISTWEEK T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	public String getUpstreamMsgDistMonthNewDate(String weixin_pk){
		String sql = "SELECT MAX(T.REF_DATE) AS BEGIN_DATE FROM T_WEIXIN_UPSTREAM_MSG_DISTMON T WHERE T.WEIXIN_PK=?";
		String begin_date = this.weixinJdbcTemplate.queryString(sql, new Object[]{weixin_pk});
		if (StringHelper.isEmpty(begin_date)) {
			begin_date = "2014-12-02";
		}
		return begin_date;
	}
	
	/**
	 * The upstream add methods from here on repeat the sequence-then-insert steps, each on the
	 * table read by the matching getter above.
	 */
	public void addUpstreamMsgData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_UPSTREAM_MSG");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_UPSTREAM_MSG", data);
	}
	
	public void addUpstreamMsgHourData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_UPSTREAM_MSG_HOUR");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_UPSTREAM_MSG_HOUR", data);
	}
	
	public void addUpstreamMsgWeekData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_UPSTREAM_MSG_WEEK");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_UPSTREAM_MSG_WEEK", data);
	}
	
	public void addUpstreamMsgMonthData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_UPSTREAM_MSG_MONTH");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_UPSTREAM_MSG_MONTH", data);
	}
	
	public void addUpstreamMsgDistData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_UPSTREAM_MSG_DIST");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_UPSTREAM_MSG_DIST", data);
	}
	
	public void addUpstreamMsgDistWeekData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_UPSTREAM_MSG_DISTWEEK");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_UPSTREAM_MSG_DISTWEEK", data);
	}
	
	/**
	 * Writes to T_WEIXIN_UPSTREAM_MSG_DISTMON, the table getUpstreamMsgDistMonthNewDate reads;
	 * renaming that literal in only one of the two places splits the writer from the reader.
	 */
	public void addUpstreamMsgDistMouData(DataRow data){
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_UPSTREAM_MSG_DISTMON");
		data.set("id", id);
		this.weixinJdbcTemplate.insert("T_WEIXIN_UPSTREAM_MSG_DISTMON", data);
	}
}
