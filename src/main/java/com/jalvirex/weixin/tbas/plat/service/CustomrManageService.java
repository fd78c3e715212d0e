/*
 * Reads public accounts and customer groups from the weixin database and maintains customer group
 * membership. Every method builds a fresh JdbcTemplate, except delGroup, which removes a group
 * inside a Session transaction. queryGroupUser reports whether a customer-to-group link already
 * exists; addGroupUser inserts a link without making that check itself.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.weixin.base.Constants;

import java.util.List;

import org.apache.log4j.Logger;

public class CustomrManageService extends BaseService {
	private Logger logger = Logger.getLogger(CustomrManageService.class);
	/**
	 * The aliases put the account row id in PID, WEIXIN_PK in ID and the account name in NAME, and
	 * add a constant GROUP_ID of '0'.
	 */
	private final String QUERY_ACCOUNT="SELECT ID AS PID ,WEIXIN_PK AS ID,ACCOUNT_NAME AS NAME,'0' AS GROUP_ID  FROM T_WEIXIN_PUBLIC_ACCOUNT";
	/**
	 * Returns the groups of one account whose USEIN is not 1. Each row gets a constant PID of '0'.
	 */
	private final String QUERY_CUSTOMER_GROUP="SELECT WEIXIN_PK AS ID,NAME,'0' AS PID,GROUP_ID FROM T_WEIXIN_CUSTOMER_GROUP WHERE USEIN != 1 AND WEIXIN_PK=?";
	
	private JdbcTemplate getWeixinJdbcTemplate(){
		return new JdbcTemplate(Constants.WEIXIN_DB);
	} 
	/**
	 * queryAccountList:(查询所有公众号列表).
	*/ 
	public List<DataRow> queryAccountList() {
		return getWeixinJdbcTemplate().query(QUERY_ACCOUNT);
	}
	
	/**
	 * Returns only accounts listed for this user in the manager table, and among those only type
	 * 0, or type 1 with VERIFY = 1. Rows are ordered by ORDERLINE, then by ID.
	 */
	public List<DataRow> queryAccountList(String userId) {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT '0'     AS PID , ");
		sqlBuffer.append("  WEIXIN_PK    AS ID, ");
		sqlBuffer.append("  ACCOUNT_NAME AS NAME, ");
		sqlBuffer.append("  WEIXIN_PK ");
		sqlBuffer.append("  FROM T_WEIXIN_PUBLIC_ACCOUNT ");	
		sqlBuffer.append("  WHERE  ");
		sqlBuffer.append("  WEIXIN_PK in( ");
		sqlBuffer.append("    select WEIXIN_PK from T_WEIXIN_ACCOUNT_MANAGER  t where t.USER_ID = ? )");
		sqlBuffer.append("  and (ACCOUNT_TYPE=0 OR (ACCOUNT_TYPE  =1 AND VERIFY =1)) ORDER BY ORDERLINE,ID ");
		return getWeixinJdbcTemplate().query(sqlBuffer.toString(), new Object[]{userId});
	}
	/**
	 * findCustomGroupByWeixinPk:(查询公众号下分组信息).
	*/ 
	public List<DataRow> findCustomGroupByWeixinPk(String weixinPk){
		return getWeixinJdbcTemplate().query(QUERY_CUSTOMER_GROUP,new String[]{weixinPk});
		
	}
	
	/**
	 * Membership rows are deleted before the group row, and both deletes share one transaction. A
	 * non-numeric groupid makes Integer.valueOf throw inside the try, so the transaction is rolled
	 * back and the error is rethrown wrapped in a new Exception.
	 */
	public  void delGroup(String groupid) throws Exception {
			Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
			try {
				session.beginTrans();
				session.update("delete from t_weixin_customer_group_user where group_id = ?", new Object[]{Integer.valueOf(groupid)});
				session.update("delete from t_weixin_customer_group where group_id = ?", new Object[]{Integer.valueOf(groupid)});
				session.commitTrans();
			} catch (Exception e) {
				session.rollbackTrans();
				logger.error("", e);
				throw new Exception(e);
			} finally {
				if (session != null) {
					session.close();
					session = null;
				}
			}	
		}
	  /**
		 * addGroupUser:(新增关联关系).
		*/ 
		public boolean addGroupUser(String tid,String tgroup){
			try {
				DataRow db = new DataRow();
				db.set("id", getSeqValue("t_weixin_customer_group_user"));
				db.set("group_id", tgroup);
				db.set("customer_id", tid);
				logger.info("data:"+db);
				getWeixinJdbcTemplate().insert("t_weixin_customer_group_user", db);
			} catch (Exception e) {
				logger.error("", e);
				return false;
			} 
			return true;
			
		}
		
		/**
		 * queryGroupUser:(查询是否存在分组).
		*/ 
		public DataRow queryGroupUser(String tid, String tgroup) {
			// The parameters are bound group first, then customer, matching the order of the
			// placeholders.
			return getWeixinJdbcTemplate().queryMap("SELECT * FROM T_WEIXIN_CUSTOMER_GROUP_USER WHERE GROUP_ID=? AND CUSTOMER_ID=?", new Object[]{tgroup,tid});
		}
}
