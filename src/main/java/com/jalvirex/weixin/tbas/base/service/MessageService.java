/*
 * Writes incoming messages and leave-message rows, lists messages by exact field match, and
 * supports media download. getNeedDownMedia selects recent media messages whose media is still
 * pending, and updateWeixinMessage writes the result back to the same row by id. Insert and update
 * methods catch every exception, log it and return false. The media query returns null on failure.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MessageService extends WeixinTBASService {
	private Logger logger = Logger.getLogger(MessageService.class);

	public boolean add(DataRow data) {
		try {
			data.set("id", getSeqValue("t_weixin_message"));
			weixinJdbcTemplate.insert("t_weixin_message", data);
			return true;
		} catch (Exception e) {
			logger.error("", e);
		}
		return false;
	}

	public boolean addLiveMessage(DataRow data) {
		try {
			// Leave-message rows are keyed by seri_num from the t_weixin_leave_msg sequence, not
			// by id.
			data.set("seri_num", getSeqValue("t_weixin_leave_msg"));
			weixinJdbcTemplate.insert("t_weixin_leave_msg", data);
			return true;
		} catch (Exception e) {
			logger.error("", e);
		}
		return false;
	}

	public List findMessage(String dateTime, String content) {
		StringBuffer sql = new StringBuffer(
				"SELECT * FROM T_WEIXIN_MESSAGE T WHERE 1=1 ");
		List param = new ArrayList();
		// Both filters are exact equality, so CREATE_TIME must equal the given string in full;
		// this is not a range.
		if (StringHelper.isNotEmpty(dateTime)) {
			sql.append(" AND T.CREATE_TIME = ? ");
			param.add(dateTime);
		}
		if (StringHelper.isNotEmpty(content)) {
			sql.append(" AND T.MESSAGE = ? ");
			param.add(content);
		}
		return weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}
	/**
	 * 获取近三天要下载的媒体文件
	 * @param weixin_pk 公众帐号
	 * 
	 * @return
	 */
	public List<DataRow> getNeedDownMedia(String weixin_pk) {
		try {
			List param = new ArrayList();
			String sql = "";
			// isOracle comes from the base service and selects the date dialect. Both branches
			// select the same columns and keep TYPE 4, 5, 7 or 8 with MEDIA_STATUS 0. Each
			// computes the cutoff, three days before now as a YYYY-MM-DD string, with its own
			// database's functions.
			if(isOracle){
				sql = "SELECT T.FORMAT, " +
					"P.APPID," +
					"P.APPSECRET," +
					"T.CREATE_TIME," +
					"T.ID," +
					"T.PUBLIC_WEIXIN_PK," +
					"T.TYPE," +
					"T.MSG_TYPE," +
					"T.PICURL," +
					"T.MEDIAID," +
					"FORMAT," +
					"T.MSGSOURCE," +
					"T.LINK_TITLE," +
					"T.LINK_DESCRIPTION," +
					"T.LINK_URL " +
					"FROM T_WEIXIN_MESSAGE T LEFT JOIN T_WEIXIN_PUBLIC_ACCOUNT P " +
					"ON T.PUBLIC_WEIXIN_PK=P.WEIXIN_PK " +
					"WHERE (TYPE=4 OR TYPE=5  OR TYPE=7  OR TYPE=8)" +
					" AND T.CREATE_TIME>=TO_CHAR(SYSDATE-3,'YYYY-MM-DD') and T.MEDIA_STATUS=0";
			}else{
				sql = "SELECT T.FORMAT, " +
						"P.APPID," +
						"P.APPSECRET," +
						"T.CREATE_TIME," +
						"T.ID," +
						"T.PUBLIC_WEIXIN_PK," +
						"T.TYPE," +
						"T.MSG_TYPE," +
						"T.PICURL," +
						"T.MEDIAID," +
						"FORMAT," +
						"T.MSGSOURCE," +
						"T.LINK_TITLE," +
						"T.LINK_DESCRIPTION," +
						"T.LINK_URL " +
						"FROM T_WEIXIN_MESSAGE T LEFT JOIN T_WEIXIN_PUBLIC_ACCOUNT P " +
						"ON T.PUBLIC_WEIXIN_PK=P.WEIXIN_PK " +
						"WHERE (TYPE=4 OR TYPE=5  OR TYPE=7  OR TYPE=8)" +
						" AND T.CREATE_TIME>=DATE_FORMAT(DATE_SUB(SYSDATE(),INTERVAL 3 DAY),'%Y-%m-%d') and T.MEDIA_STATUS=0";
			}
			
			// Appended after the dialect-specific text so one optional account filter serves both
			// branches; an empty weixin_pk returns pending media for every account.
			if (StringUtils.isNotEmpty(weixin_pk)) {
					sql += " AND PUBLIC_WEIXIN_PK=?";
					param.add(weixin_pk);
			}
			return weixinJdbcTemplate.query(sql,param.toArray());
		} catch (Exception e) {
			logger.error("",e);
		}
		return null;
	}
	
	/**
	 * 更新消息中媒体文件
	 * @param dataRow 需要更新的内容
	 * @return
	 */
	public boolean updateWeixinMessage(DataRow dataRow) {
		try {
			// Updates the t_weixin_message row whose id equals dataRow's id, so dataRow must carry
			// id.
			weixinJdbcTemplate.update("t_weixin_message", dataRow, "id", dataRow.getString("id"));
			return true;
		} catch (Exception e) {
			logger.error("", e);
		}
		return false;
	}
}
