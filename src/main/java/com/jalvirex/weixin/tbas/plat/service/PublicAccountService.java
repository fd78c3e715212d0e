/*
 * Manages public accounts and their manager users in the weixin database, and runs paged lookups
 * of platform users, system queue entries and queue logs. Nearly every method opens its own
 * Session, begins a transaction, runs its statements, commits, and on any exception rolls back,
 * logs and rethrows or returns false, closing the session in finally. The exception is
 * findPublicAccountByWeinxinPk, which uses a fresh JdbcTemplate with no transaction. Deletions and
 * inserts first look up the account row by id to get its weixin_pk, because the child tables are
 * keyed by weixin_pk rather than by the account id.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class PublicAccountService extends BaseService {
	
	/**
	 * Read from configuration key "weixin.dataSource" with "weixin" as the default;
	 * queryAllPlatUser2, queryPlatUser2 and queryPlatUser(int,int) open their sessions on this
	 * source instead of Constants.WEIXIN_DB.
	 */
	String dataSourceId = Configuration.getString("weixin.dataSource","weixin");
    
    private static final Logger logger = Logger.getLogger(PublicAccountService.class);
    
    /**
     * Shared by findPublicAccountByWeinxinPk; its single placeholder takes the weixin pk.
     */
    private final String WEIXIN_PUBLIC_ACCOUNT_SQL = "SELECT * FROM  T_WEIXIN_PUBLIC_ACCOUNT T WHERE T.WEIXIN_PK =?";
    
    private JdbcTemplate getWeixinJdbcTemplate()
    {
        // A new template is built on each call, so nothing is shared between calls through this
        // helper.
        return new JdbcTemplate(Constants.WEIXIN_DB);
    }
    
    /** 
     * <p>Discription:[根据微信Pk查询微信账号信息]</p> 
     * @param weixinPk
     * @return
     * @return:DataRow
     */
    public DataRow findPublicAccountByWeinxinPk(String weixinPk) {
        
        // Runs outside any transaction; queryMap binds weixinPk to the one placeholder and returns
        // a single row.
        return this.getWeixinJdbcTemplate().queryMap(WEIXIN_PUBLIC_ACCOUNT_SQL,new Object[]{weixinPk});
    }
    
	/** 
	 * <p>Discription:[删除公众号]</p> 
	 * @param ids
	 * @throws Exception
	 * @return:void
	 */
	public void delPublicAccountById(String[] ids) throws Exception {
        // All ids are handled in one transaction: an id with no account row is skipped without
        // error, but any failing statement rolls back the deletions for every id, including ones
        // already processed.
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        DataRow dataRow = null;
        try {
            session.beginTrans();
            for (String id : ids) {
                // The account row is read first because the other tables below are matched on its
                // weixin_pk, which is gone once the account row is deleted.
                dataRow = session.queryMap("SELECT * FROM  T_WEIXIN_PUBLIC_ACCOUNT T WHERE T.ID =?", new Object[] { id });
                if (dataRow != null) {
                    String weixinPk = dataRow.getString("weixin_pk");
                    // Removes the manager links and the account row, then the orders, menus and
                    // FAQ entries for the same pk; FAQ rows are matched on CATALOG_ID against the
                    // weixin pk.
                    session.delete("T_WEIXIN_ACCOUNT_MANAGER", "weixin_pk", weixinPk);
                    session.delete("T_WEIXIN_PUBLIC_ACCOUNT", "id", id);
                    
                    session.update("DELETE FROM T_WEIXIN_ORDER  WHERE WEIXIN_PK=?", new Object[] { weixinPk });
                    session.update("DELETE FROM T_WEIXIN_MENU  WHERE WEIXIN_PK=?", new Object[] { weixinPk });
                    session.update("DELETE FROM T_WEIXIN_FAQ_INFO  WHERE CATALOG_ID=?", new Object[] { weixinPk });
                }
            }
            // Commit happens only after the loop, so a caller never sees a partial batch.
            session.commitTrans();
        }
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("", e);
            // The original exception is kept as the cause, so callers receive a checked Exception
            // wrapping the database error.
            throw new Exception(e);
        }
        finally {
            if (session != null) {
                session.close();
                session = null;
            }
            dataRow = null;
        }
    }
	
	/** 
	 * <p>Discription:[删除微信公众号下的管理用户信息]</p> 
	 * @param id
	 * @param userIds
	 * @throws Exception
	 * @return:void
	 */
	public void delAccountManageUser(String id,String[] userIds)throws Exception{
		// Deletes the manager links of the given users for one account in a single statement,
		// after resolving the account id to its weixin_pk.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		DataRow dataRow = null;
		List<String> valList = null;
		try {
			session.beginTrans();
			dataRow = session.queryMap("select * from  T_WEIXIN_PUBLIC_ACCOUNT t where t.id =?", new Object[]{id});
			// Both a null and an empty row count as not found; the exception thrown in that case
			// is caught below, so the caller gets it wrapped after a rollback.
			if(dataRow!=null&&dataRow.size()>0){
				valList = new ArrayList<String>();
				String weixinPk = dataRow.getString("weixin_pk");
				// The 1=1 lets each condition be appended with a leading " and ".
				StringBuffer sqlBuffer = new StringBuffer("delete from T_WEIXIN_ACCOUNT_MANAGER where 1=1 ");
				//添加weixinPk条件判断
				sqlBuffer.append(" and  weixin_pk=?");
				valList.add(weixinPk);
				
				//添加用户条件
				sqlBuffer.append(" and user_id in (");
				// For userIds {"7","9"} the loop yields "... and weixin_pk=? and user_id in ( ?,
				// ?)" with parameters [weixinPk, "7", "9"], so placeholder order matches valList
				// order.
				for(int i = 0 ;i < userIds.length;i++){
					//判断是否是最后一个用户ID
					if(i==userIds.length-1){
						sqlBuffer.append(" ?)");
					}else{
						sqlBuffer.append(" ?,");
					}
					valList.add(userIds[i]);
				}
				// With an empty array the IN list is left open, so the statement is skipped; the
				// transaction still commits with nothing deleted.
				if(userIds.length>0){
					session.update(sqlBuffer.toString(),valList.toArray());
				}
				session.commitTrans();
			}else{
				throw new Exception("微信Id号不存在");
			}
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
	}
	
	/** 
	 * <p>Discription:[增加微信账号下的管理用户]</p> 
	 * @param id
	 * @param userIds
	 * @throws Exception
	 * @return:void
	 */
	public void addAccountManage(String id,String[] userIds)throws Exception{
		// Inserts one T_WEIXIN_ACCOUNT_MANAGER row per user id for the account, all in one
		// transaction.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		DataRow dataRow = null;
		try {
			session.beginTrans();
			dataRow = session.queryMap("SELECT * FROM  T_WEIXIN_PUBLIC_ACCOUNT T WHERE T.ID =?", new Object[]{id});
			if(dataRow!=null&&dataRow.size()>0){
				String weixinPk = dataRow.getString("weixin_pk");
				// One row object is reused: create_date and weixin_pk are set once and user_id is
				// replaced before each insert, so every inserted row carries the same timestamp; a
				// user id repeated in the array is inserted again.
				DataRow data = new DataRow();
				data.set("create_date",DateHelper.formatDate(new Date()));
				data.set("weixin_pk",weixinPk);
				for(String userId:userIds){
					data.set("user_id",userId);
					//添加公众号管理用户数据
					session.insert("T_WEIXIN_ACCOUNT_MANAGER", data);
				}
				// A failure on any insert rolls back the inserts for all users in this call.
				session.commitTrans();
			}else{
				throw new Exception("微信Id号不存在");
			}
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
	}
	/** 
	 * <p>Discription:[往t_weixin_public_account表插入数据]</p> 
	 * @param data
	 * @return
	 * @return:boolean
	 */
	public boolean addPublicAccount(DataRow data){
		// Failure is reported by returning false, not by throwing; the caller's row keeps the
		// generated id even when the insert fails.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			session.beginTrans();
			// The new key comes from getSeqValue in BaseService for the account table and is also
			// written into the caller's row.
			String id = this.getSeqValue(Constants.WEIXIN_DB,"T_WEIXIN_PUBLIC_ACCOUNT");
            data.set("id",id);
            // When orderline is empty it takes the id, e.g. sequence value "42" with no orderline
            // gives orderline "42".
            if(StringHelper.isEmpty(data.getString("orderline"))){
                data.set("orderline",id);
            }
			session.insert("T_WEIXIN_PUBLIC_ACCOUNT", data);
			session.commitTrans();
			return true;
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("", e);
			return false;
		}finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
	}
	/** 
	 * <p>Discription:[修改t_weixin_public_account表数据]</p> 
	 * @param data
	 * @return
	 * @throws Exception
	 * @return:boolean
	 */
	public boolean updatePublicAccount(DataRow data)throws Exception{
		// Updates the account row whose id equals the row's own id column; failure returns false
		// after rollback rather than throwing.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			session.beginTrans();
			// Every column in data, the id among them, is written to the row matched by that id.
			session.update("t_weixin_public_account", data, "id", data.getString("id"));
			if(!("0".equals(data.getString("account_type"))) && "1".equals(data.getString("account_type"))&&"1".equals(data.getString("verify"))){
			}
			session.commitTrans();
			return true;
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("", e);
			return false;
		}finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
	}
    
    /**
     * <p>Discription:[查询微信公众号管理用户信息]</p> 
     * @param wxId
     * @param curPage
     * @param numPerPage
     * @throws Exception
     * @return:DBPage
     */
    public DBPage queryAllPlatUser(String wxId,int curPage, int numPerPage) throws Exception {
    	// Lists manager users of one account: C maps the account id to its weixin pk, A holds the
    	// manager links and B adds each user's LOGIN_ID and NAME; newest links first.
    	Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
    	DBPage userPage = null;
        try {
            session.beginTrans();
            String sql = "SELECT A.*,B.LOGIN_ID,B.NAME FROM T_WEIXIN_ACCOUNT_MANAGER A,T_PLAT_USER B,T_WEIXIN_PUBLIC_ACCOUNT C WHERE A.USER_ID=B.USER_ID AND A.WEIXIN_PK=C.WEIXIN_PK AND C.ID=? ORDER BY A.CREATE_DATE DESC";
            // Paging is delegated to queryPage using curPage and numPerPage; the read still runs
            // inside a transaction opened above.
            userPage = session.queryPage(sql, new Object[]{wxId},curPage, numPerPage);
            session.commitTrans();
        }
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("查询平台用户列表失败！", e);
            throw new Exception(e);
        }
        finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
        return userPage;
    }
    
    /**
     * <p>Discription:[查询微信公众号管理用户信息]</p> 
     * @param wxId
     * @param curPage
     * @param numPerPage
     * @throws Exception
     * @return:DBPage
     */
    public DBPage queryAllPlatUserTest(String wxId,int curPage, int numPerPage) throws Exception {
    	// Runs the same statement, paging and error handling as queryAllPlatUser.
    	Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
    	DBPage userPage = null;
        try {
            session.beginTrans();
            String sql = "SELECT A.*,B.LOGIN_ID,B.NAME FROM T_WEIXIN_ACCOUNT_MANAGER A,T_PLAT_USER B,T_WEIXIN_PUBLIC_ACCOUNT C WHERE A.USER_ID=B.USER_ID AND A.WEIXIN_PK=C.WEIXIN_PK AND C.ID=? ORDER BY A.CREATE_DATE DESC";
            userPage = session.queryPage(sql, new Object[]{wxId},curPage, numPerPage);
            session.commitTrans();
        }
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("查询平台用户列表失败！", e);
            throw new Exception(e);
        }
        finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
        return userPage;
    }
    
    public DBPage queryAllPlatUser1(String wxId,int curPage, int numPerPage) throws Exception {
        // Returns only the manager link columns; with no T_PLAT_USER join, links whose user has no
        // T_PLAT_USER row are still listed, unlike queryAllPlatUser.
        String sql = "SELECT A.* FROM T_WEIXIN_ACCOUNT_MANAGER A,T_WEIXIN_PUBLIC_ACCOUNT C WHERE A.WEIXIN_PK=C.WEIXIN_PK AND C.ID=? ORDER BY A.CREATE_DATE DESC";
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        DBPage userPage = null;
        try {
            session.beginTrans();
            userPage = session.queryPage(sql, new Object[]{wxId},curPage, numPerPage);
            session.commitTrans();
        }
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("查询平台用户列表失败！", e);
            throw new Exception(e);
        }
        finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
        return userPage;
    }
    
    public DBPage queryAllPlatUser2(String wxId,int curPage, int numPerPage) throws Exception {
        // Pages over every platform user on the configured data source; the statement has no
        // placeholders, so an empty parameter array is passed.
        String sql = "SELECT p.user_id,p.name,p.login_id FROM t_plat_user p";
        Session session = SessionFactory.getSession(dataSourceId);
        DBPage userPage = null;
        try {
            session.beginTrans();
            userPage = session.queryPage(sql, new Object[]{},curPage, numPerPage);
            session.commitTrans();
        }
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("查询平台用户列表失败！", e);
            throw new Exception(e);
        }
        finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
        return userPage;
    }
    
    /** 
	 * <p>Discription:[查询不属于当前微信账号的平台用户]</p> 
	 * @param wxId
	 * @param curPage
	 * @param numPerPage
	 * @return
	 * @throws Exception
	 * @return:DBPage
	 */
	public DBPage queryPlatUser(String wxId,int curPage, int numPerPage)throws Exception{
		// Pages over platform users that are not yet managers of the given account, highest
		// USER_ID first.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		DBPage userPage = null;
		try {
			session.beginTrans();
			// Inside the subquery the alias B is rebound to T_WEIXIN_ACCOUNT_MANAGER, so the inner
			// B.USER_ID is the manager's user id; e.g. if managers of account 5 are users 3 and 8,
			// users 3 and 8 are excluded and the rest listed.
			String sql = "SELECT B.USER_ID,B.LOGIN_ID,B.NAME,B.STATE FROM T_PLAT_USER B WHERE 1=1 "
				+ " AND (B.USER_ID NOT IN(SELECT DISTINCT B.USER_ID FROM T_WEIXIN_PUBLIC_ACCOUNT A,T_WEIXIN_ACCOUNT_MANAGER B WHERE A.WEIXIN_PK=B.WEIXIN_PK "
				+ " AND A.ID=?)) ORDER BY B.USER_ID DESC";
			userPage = session.queryPage(sql, new Object[]{wxId},curPage, numPerPage);
			session.commitTrans();
		} catch (Exception e) {
			session.rollbackTrans();
            logger.error("查询平台用户列表失败！", e);
            throw new Exception(e);
		}
		finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
		return userPage;
	}
	
	public DBPage queryPlatUser1(String wxId,int curPage, int numPerPage)throws Exception{
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		DBPage userPage = null;
		try {
			session.beginTrans();
			// Returns the distinct user ids that manage the given account, the same set
			// queryPlatUser excludes, as a page.
			String sql = "SELECT DISTINCT B.USER_ID FROM T_WEIXIN_PUBLIC_ACCOUNT A,T_WEIXIN_ACCOUNT_MANAGER B WHERE A.WEIXIN_PK=B.WEIXIN_PK"
					+ "  AND A.ID=?";
			userPage = session.queryPage(sql, new Object[]{wxId},curPage, numPerPage);
			session.commitTrans();
		} catch (Exception e) {
			session.rollbackTrans();
            logger.error("查询平台用户列表失败！", e);
            throw new Exception(e);
		}
		finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
		return userPage;
	}
	/** 
	 * <p>Discription:[其他库]</p> 
	 * @param wxId
	 * @param curPage
	 * @param numPerPage
	 * @return
	 * @throws Exception
	 * @return:DBPage
	 */
	public DBPage queryPlatUser2(String wxId,int curPage, int numPerPage)throws Exception{
		Session session = SessionFactory.getSession(dataSourceId);
		DBPage userPage = null;
		try {
			session.beginTrans();
			// Lists all platform users on the configured data source, highest USER_ID first.
			String sql = "SELECT B.USER_ID,B.LOGIN_ID,B.NAME,B.STATE FROM T_PLAT_USER B ORDER BY B.USER_ID DESC";
			userPage = session.queryPage(sql, new Object[]{},curPage, numPerPage);
			session.commitTrans();
		} catch (Exception e) {
			session.rollbackTrans();
            logger.error("查询平台用户列表失败！", e);
            throw new Exception(e);
		}
		finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
		return userPage;
	}
	
	/**
	 * Pages over system queue entries with optional filters on weixin pk, queue type and state,
	 * newest first.
	 */
	public DBPage querySystemQueue(String weixinpk,String type,String state, int curPage, int numPerPage) throws Exception {
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        DBPage systemQueuePage = null;
        try {
            session.beginTrans();
            StringBuffer sb = new StringBuffer();
            List<Object> params = new ArrayList<Object>();
            // The LEFT JOINs keep queue rows that have no matching account or user; ACCOUNT_NAME
            // and name are then null.
            String sql = "SELECT A.*, C.ACCOUNT_NAME,d.name FROM T_WEIXIN_SYSTEM_QUEUE A LEFT JOIN T_WEIXIN_PUBLIC_ACCOUNT C ON A.WEIXIN_PK = C.WEIXIN_PK "
                + "LEFT JOIN t_Plat_User D ON A.LOGIN_ID = d.login_id"
                + " WHERE 1=1";
            sb=sb.append(sql);
            // Each filter is added only when its argument is non-empty, and its value is pushed in
            // the same order as its placeholder; e.g. weixinpk "abc", empty type and state "1"
            // give "... AND A.WEIXIN_PK=? AND A.STATE=?" with parameters ["abc","1"].
            if(StringHelper.isNotEmpty(weixinpk)){
                sb=sb.append(" AND A.WEIXIN_PK=?");
                params.add(weixinpk);
            }
            if(StringHelper.isNotEmpty(type)){
                sb=sb.append(" AND A.QUEUE_TYPE=?");
                params.add(type);
            }if(StringHelper.isNotEmpty(state)){
                sb=sb.append(" AND A.STATE=?");
                params.add(state);
            }
            sb=sb.append(" ORDER BY A.CREATE_DATE DESC");
            // 以时间倒序排列
            systemQueuePage = session.queryPage(sb.toString(), params.toArray(), curPage, numPerPage);
            session.commitTrans();
        }
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("查询任务队列失败！", e);
            throw new Exception(e);
        }
        finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
        return systemQueuePage;
    }
	public DBPage querySystemQueue1(String weixinpk,String type,String state, int curPage, int numPerPage) throws Exception {
        // Same filters and ordering as querySystemQueue, but without the T_PLAT_USER join, so no
        // user name column is returned.
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        DBPage systemQueuePage = null;
        try {
            session.beginTrans();
            StringBuffer sb = new StringBuffer();
            List<Object> params = new ArrayList<Object>();
            String sql = "SELECT A.*, C.ACCOUNT_NAME FROM T_WEIXIN_SYSTEM_QUEUE A LEFT JOIN T_WEIXIN_PUBLIC_ACCOUNT C ON A.WEIXIN_PK = C.WEIXIN_PK"
                + " WHERE 1=1";
            sb=sb.append(sql);
            if(StringHelper.isNotEmpty(weixinpk)){
                sb=sb.append(" AND A.WEIXIN_PK=?");
                params.add(weixinpk);
            }
            if(StringHelper.isNotEmpty(type)){
                sb=sb.append(" AND A.QUEUE_TYPE=?");
                params.add(type);
            }if(StringHelper.isNotEmpty(state)){
                sb=sb.append(" AND A.STATE=?");
                params.add(state);
            }
            sb=sb.append(" ORDER BY A.CREATE_DATE DESC");
            logger.error("querySystemQueue1方法最终的sql语句为:"+sb.toString());
            // 以时间倒序排列
            systemQueuePage = session.queryPage(sb.toString(), params.toArray(), curPage, numPerPage);
            session.commitTrans();
        }
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("查询任务队列失败！", e);
            throw new Exception(e);
        }
        finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
        return systemQueuePage;
    }
    /**
     * <查询系统队列表中的平台用户信息>
     * @param curPage
     * @param numPerPage
     * @return DBPage
     */
    public DBPage queryPlatUser(int curPage, int numPerPage) throws Exception {
        // Pages over login_id and name of every platform user on the configured data source, the
        // columns the queue queries join on.
        String sql = "SELECT plat_user.login_id,plat_user.name FROM t_Plat_User plat_user";
        Session session = SessionFactory.getSession(dataSourceId);
        DBPage platUserPage = null;
        try {
            session.beginTrans();
            logger.info("queryPlatUser方法最终的sql语句为:"+sql);
            platUserPage = session.queryPage(sql, new Object[]{},curPage,numPerPage);
            session.commitTrans();
        }  
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("查询用户信息失败！", e);
            throw new Exception(e);
        }
        finally{
            if(session!=null){
                session.close();
                session=null;
            }
        } 
        return platUserPage;
    }
    
    

    /**
     * 查询任务日志信息
     * @param weixinpk
     * @param type
     * @param curPage
     * @param numPerPage
     * @return
     * @throws Exception
     */
    public DBPage querySystemQueueLog(String weixinpk,String type, int curPage, int numPerPage) throws Exception {
        // Pages over queue log rows with optional weixin pk and queue type filters, newest first.
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        DBPage systemQueueLogPage = null;
        try {
            session.beginTrans();
            StringBuffer sb = new StringBuffer();
            List<Object> params = new ArrayList<Object>();
            // The join chain runs log to queue via QUEUE_ID, then to the account via the queue's
            // WEIXIN_PK and to the user via the queue's LOGIN_ID.
            String sql = "SELECT A.*,B.QUEUE_TYPE,C.ACCOUNT_NAME,d.name FROM T_WEIXIN_SYSTEM_QUEUE_LOG A LEFT JOIN "
                + "T_WEIXIN_SYSTEM_QUEUE B ON A.QUEUE_ID=B.QUEUE_ID LEFT JOIN T_WEIXIN_PUBLIC_ACCOUNT C "
                + "ON B.WEIXIN_PK=C.WEIXIN_PK LEFT JOIN t_Plat_User D ON B.LOGIN_ID=d.login_id"
                + " WHERE 1=1";
                sb=sb.append(sql);
                // Both filters test B columns, so a log row whose QUEUE_ID has no queue row has
                // null B values and is listed only when neither filter is set.
                if(StringHelper.isNotEmpty(weixinpk)){
                    sb=sb.append(" AND B.WEIXIN_PK =?");
                    params.add(weixinpk);
                }
                if(StringHelper.isNotEmpty(type)){
                    sb=sb.append(" AND B.QUEUE_TYPE=?");
                    params.add(type);
                }
                // QUEUE_ID DESC orders log rows that share a CREATE_DATE.
                sb=sb.append(" ORDER BY A.CREATE_DATE DESC,A.QUEUE_ID DESC");
            systemQueueLogPage = session.queryPage(sb.toString(), params.toArray(), curPage, numPerPage);
            session.commitTrans();
        }
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("查询任务日志失败！", e);
            throw new Exception(e);
        }
        finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
        return systemQueueLogPage;
    }
 public DBPage querySystemQueueLog1(String weixinpk,String type, int curPage, int numPerPage) throws Exception {
        // Same filters and ordering as querySystemQueueLog, but returns the queue's LOGIN_ID
        // instead of joining T_PLAT_USER for a user name.
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        DBPage systemQueueLogPage = null;
        try {
            session.beginTrans();
            StringBuffer sb = new StringBuffer();
            List<Object> params = new ArrayList<Object>();
            String sql = "SELECT A.*,B.QUEUE_TYPE,B.LOGIN_ID,C.ACCOUNT_NAME FROM T_WEIXIN_SYSTEM_QUEUE_LOG A LEFT JOIN T_WEIXIN_SYSTEM_QUEUE B ON A.QUEUE_ID=B.QUEUE_ID"
                + " LEFT JOIN T_WEIXIN_PUBLIC_ACCOUNT C ON B.WEIXIN_PK=C.WEIXIN_PK"
                + " WHERE 1=1";
                sb=sb.append(sql);
                if(StringHelper.isNotEmpty(weixinpk)){
                    sb=sb.append(" AND B.WEIXIN_PK =?");
                    params.add(weixinpk);
                }
                if(StringHelper.isNotEmpty(type)){
                    sb=sb.append(" AND B.QUEUE_TYPE=?");
                    params.add(type);
                }
                sb=sb.append(" ORDER BY A.CREATE_DATE DESC,A.QUEUE_ID DESC");
                logger.info("querySystemQueueLog方法最终的sql语句为:"+sb.toString());
            systemQueueLogPage = session.queryPage(sb.toString(), params.toArray(), curPage, numPerPage);
            session.commitTrans();
        }  
        catch (Exception e) {
            session.rollbackTrans();
            logger.error("查询任务日志失败！", e);
            throw new Exception(e);
        }
        finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
        return systemQueueLogPage;
    }
}
