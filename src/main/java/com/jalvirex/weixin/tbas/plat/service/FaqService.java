/*
 * Serves public-account lists and FAQ catalog levels from the weixin database through the
 * inherited weixinJdbcTemplate. It also deletes a catalog together with its FAQ entries in one
 * Session transaction. The account queries put WEIXIN_PK in both ID and WEIXINPK and set a
 * constant PID of '0'.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.List;

import org.apache.log4j.Logger;

public class FaqService extends WeixinTBASService {
private Logger logger = org.apache.log4j.Logger.getLogger(FaqService.class);
	
	public List<DataRow> queryAccountList() {
		return weixinJdbcTemplate.query("SELECT '0' AS PID ,WEIXIN_PK AS ID,ACCOUNT_NAME AS NAME,WEIXIN_PK AS WEIXINPK  FROM T_WEIXIN_PUBLIC_ACCOUNT");
	}
	
	//查询当前用户拥有的公众号权限....
	public List<DataRow> queryAccountList(String userId) {
		StringBuffer sqlBuffer=new StringBuffer();
		sqlBuffer.append("  SELECT '0' AS PID ,WEIXIN_PK AS ID,ACCOUNT_NAME AS NAME,WEIXIN_PK AS WEIXINPK  FROM T_WEIXIN_PUBLIC_ACCOUNT  ");
		// DISTINCT in the subquery absorbs repeated manager rows for the same user and account.
		sqlBuffer.append("  WHERE WEIXIN_PK IN(select DISTINCT WEIXIN_PK from T_WEIXIN_ACCOUNT_MANAGER  T WHERE T.USER_ID = ? ) ");
		return weixinJdbcTemplate.query(sqlBuffer.toString(), new Object[]{userId});
	}
	
	/**
	 * Returns the direct children of the given parent id. ISPARENT is 'true' when a child has at
	 * least one catalog under it; for example, a child with two sub-catalogs gets 'true', and a
	 * leaf gets 'false'.
	 */
	public List<DataRow> findFaqCatalogByWeixinPk(String id) {
		String sql = "SELECT DISTINCT E.CATALOG_ID AS ID ,E.PARENT_ID AS PID,E.NAME AS NAME," +
					  "CASE WHEN (SELECT COUNT(*) NUMT FROM T_WEIXIN_FAQ_CATALOG T1 WHERE T1.PARENT_ID = E.CATALOG_ID) > " +
					  " 0 THEN 'true' ELSE 'false' END AS ISPARENT," +
					  "E.CATALOG_NO,E.STATE,E.ORDERLINE,E.WEIXINPK" +
					 " FROM T_WEIXIN_FAQ_CATALOG E WHERE PARENT_ID=? ORDER BY E.CATALOG_ID,E.ORDERLINE ";
		return weixinJdbcTemplate.query(sql,new Object[]{id});
	}

	/**
	 * Deletes the catalog row and then its FAQ entries in one transaction; sub-catalogs under it
	 * are not touched here. On failure it rolls back, logs the error and returns false instead of
	 * throwing.
	 */
	public boolean deleteFaqCatalog(String id) {
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			session.beginTrans();
			session.delete("T_WEIXIN_FAQ_CATALOG", "CATALOG_ID", id);
			session.update("DELETE FROM T_WEIXIN_FAQ_INFO WHERE CATALOG_ID=?", new Object[]{id});
			session.commitTrans();
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("",e);
			return false;
		}finally{
			if(session!=null){
				session.close();
				session = null;
			}
		}
		return true;
	}
	
}
