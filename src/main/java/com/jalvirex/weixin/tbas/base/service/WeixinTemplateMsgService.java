/*
 * Manages a queue of template messages in T_WEIXIN_TEMPLATE_QUEUE, joined with each message's
 * content, template and public account rows. findPublishMsgQueue claims rows in state '0' and
 * switches them to state '1' in one transaction. findInitPublishMsgQueue reads rows already in
 * state '1'. The two updateSentMsgState methods write each message's final state and sent time and
 * add a row to T_WEIXIN_TEMPLATE_LOG. Each public write method opens its own session on
 * Constants.WEIXIN_DB, commits or rolls back, and closes it in finally.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 微信模板消息队列服务
 */
public class WeixinTemplateMsgService extends WeixinTBASService{
	private Logger logger = Logger.getLogger(WeixinTemplateMsgService.class);
	//查询已入库队列信息，并将取出的记录标记为已取出
	public List findPublishMsgQueue(String weixinpk,int top) {
		// A non-positive top is replaced by 10000, so the query always has a row bound.
		if(top <= 0){ 
			top = 10000;
		}
		StringBuffer sql = new StringBuffer("SELECT A.QUEUE_ID,A.TEMPLATE_ID,A.WEIXIN_TEMPLATE_MARK,A.TOUSER,A.STATE,A.CREATE_DATE,A.LINK_URL,A.WEIXIN_PK,B.APPID,B.APPSECRET,C.TOPCOLOR,D.SENT_DATA FROM T_WEIXIN_TEMPLATE_QUEUE A INNER JOIN T_WEIXIN_TEMPLATE_CONTENT D ON (A.QUEUE_ID=D.QUEUE_ID) INNER JOIN T_WEIXIN_TEMPLATE C ON ( A.TEMPLATE_ID=C.TEMPLATE_ID) INNER JOIN T_WEIXIN_PUBLIC_ACCOUNT B ON (A.WEIXIN_PK=B.WEIXIN_PK) WHERE A.STATE='0' ");
		List param = new ArrayList();
		// With no account key, pending rows of every account are claimed.
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" AND A.WEIXIN_PK = ? ");
			param.add(weixinpk);
		}
		
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		List sentSmsList = null;
		try{
			session.beginTrans();
			long s = System.currentTimeMillis();
			logger.info("开始查询："+	DateHelper.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss:SSS"));
			sentSmsList = weixinJdbcTemplate.query(sql.toString(),param.toArray(),top);
			long e = System.currentTimeMillis();
			logger.info("查询结束："+ DateHelper.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss:SSS")+"用时："+(e-s)+"毫秒");
			
			// State '1' marks a row as taken, so a later call with the STATE='0' filter skips it
			// and findInitPublishMsgQueue returns it instead.
			String updateState = "UPDATE T_WEIXIN_TEMPLATE_QUEUE T SET T.STATE='1' WHERE T.QUEUE_ID=?";
			if(sentSmsList != null && sentSmsList.size()>0){
				int totalNum = sentSmsList.size();
				int per = 100;
				// Ids are sent in batches of at most 100; for 250 rows count is 250/100+1 = 3,
				// giving batches of 100, 100 and 50 (the last stops at i=50 because 2*100+50
				// reaches 250).
				int count = totalNum/per +1;
				for(int j =0;j<count;j++){
					Object args[][] = new Object[per][1];
					int i = 0;
					for (i = 0; i < per; i++){
						if(j*per+i >= totalNum){
							break;
						}
						DataRow data = (DataRow) sentSmsList.get(j*per + i);
						args[i][0] = data.getInt("queue_id");
					}
					// Copies only the i filled rows, so the batch holds no null parameter rows
					// left over in args.
					Object args2[][] = new Object[i][1];
					System.arraycopy(args, 0, args2, 0, args2.length);
					session.batchUpdate(updateState, args2);
				}
			}
			
			session.commitTrans();
		} catch(Exception ex) {
			session.rollbackTrans();
			logger.error("", ex);
			return null;
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
		return sentSmsList;
	}
	/*
	 * 使用当前会话的连接批量更新，不提交事务
	 * */
	private void batchUpdate(String sql, Object[][] args,Session session) {
		PreparedStatement pstmt = null;
		try {
			logger.info("开始执行 [sql= " + sql + "]");
			long beginTime = System.currentTimeMillis();

			// Uses the caller's session connection, so the batch joins that transaction and is
			// committed or rolled back by the caller.
			Connection conn =session.connection();
			pstmt = conn.prepareStatement(sql);
			// Each inner array is one execution; its values bind to parameters 1..n in order
			// before the row is added to the batch.
			for (int i = 0; i < args.length; i++) {
				Object[] curArgs = args[i];
				for (int j = 1; j <= curArgs.length; j++)
					pstmt.setObject(j, curArgs[j - 1]);
				pstmt.addBatch();
			}
			int[] updateCounts = pstmt.executeBatch();
			long time = System.currentTimeMillis() - beginTime;
			logger.info("执行完成 [time=" + time + " millisecond]");

		} catch (SQLException ex) {
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ex) {
				logger.error("", ex);
			}
		}
	}
	//查询已取出待发送的队列信息
	public List findInitPublishMsgQueue(String weixinpk) {
		// Same columns as findPublishMsgQueue but for rows already claimed; reading changes no
		// state and has no row limit.
		StringBuffer sql = new StringBuffer("SELECT A.QUEUE_ID,A.TEMPLATE_ID,A.WEIXIN_TEMPLATE_MARK,A.TOUSER,A.STATE,A.CREATE_DATE,A.LINK_URL,A.WEIXIN_PK,B.APPID,B.APPSECRET,C.TOPCOLOR,D.SENT_DATA FROM T_WEIXIN_TEMPLATE_QUEUE A INNER JOIN T_WEIXIN_TEMPLATE_CONTENT D ON (A.QUEUE_ID=D.QUEUE_ID) INNER JOIN T_WEIXIN_TEMPLATE C ON ( A.TEMPLATE_ID=C.TEMPLATE_ID) INNER JOIN T_WEIXIN_PUBLIC_ACCOUNT B ON (A.WEIXIN_PK=B.WEIXIN_PK) WHERE A.STATE='1' ");
		List param = new ArrayList();
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" AND A.WEIXIN_PK = ? ");
			param.add(weixinpk);
		}
		
		return weixinJdbcTemplate.query(sql.toString(),param.toArray());
	}
	//更新发送状态(单条)
	public boolean updateSentMsgState(DataRow data) {
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			session.beginTrans();
			// publish_date fills both SENT_DATE here and the log's CREATE_DATE below, so the two
			// rows carry the same date.
			String updateQueueState = "UPDATE T_WEIXIN_TEMPLATE_QUEUE T SET T.STATE=?,T.SENT_DATE=?,T.SENT_TIME=? WHERE T.QUEUE_ID=?";
			session.update(updateQueueState,
					new Object[] { data.getString("state"),
							data.getString("publish_date"),
							data.getString("sent_time"),
							data.getString("queue_id") });
			String insertLog = "INSERT INTO T_WEIXIN_TEMPLATE_LOG(SERI_NUM,QUEUE_ID,REMARK,CREATE_DATE)VALUES(?,?,?,?)";
			List insertLogList = new ArrayList();
			String id = this.getSeqValue(
					Constants.WEIXIN_DB, "T_WEIXIN_TEMPLATE_LOG");
			insertLogList.add(id);
			insertLogList.add(data.getString("queue_id"));
			insertLogList.add(data.getString("result_msg"));
			insertLogList.add(data.getString("publish_date"));
			session.update(insertLog, insertLogList.toArray());
			// The state update and log insert commit together; on any exception both are rolled
			// back and false is returned.
			session.commitTrans();
			return true;
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("", e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
		return false;
	}
	//更新发送状态(批量)
	public boolean updateSentMsgState(List<DataRow> datas) {
		// A null list counts as success without touching the database; an empty list still opens a
		// session and runs with zero-length arrays.
		if (datas == null) {
			return true;
		}
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			session.beginTrans();
			String updateQueueState = "UPDATE T_WEIXIN_TEMPLATE_QUEUE T SET T.STATE=?,T.SENT_DATE=?,T.SENT_TIME=? WHERE T.QUEUE_ID=?";
			String insertLog = "INSERT INTO T_WEIXIN_TEMPLATE_LOG(SERI_NUM,QUEUE_ID,REMARK,CREATE_DATE)VALUES(?,?,?,?)";
			int size = datas.size();
			Object updateObj [][]= new Object[size][4];
			Object[][] insertObj = new Object[size][4];
			for (int i = 0; i < size; i++) {
				DataRow data = datas.get(i);
				
				Object[] obj = { data.getString("state"),
						data.getString("publish_date"),
						data.getString("sent_time"),
						data.getString("queue_id") };
				updateObj[i]=obj;
				
				// A separate sequence value is fetched for each log row while the arrays are
				// built, before any statement runs.
				Object[] obj1 = { this.getSeqValue(
						Constants.WEIXIN_DB, "T_WEIXIN_TEMPLATE_LOG"),
						data.getString("queue_id"),
						data.getString("result_msg"),
						data.getString("publish_date"),};
				insertObj[i] = obj1;
			}
			// All queue updates run before all log inserts in one transaction, so a failure in
			// either leaves neither applied.
			session.batchUpdate(updateQueueState, updateObj);
			session.batchUpdate(insertLog, insertObj);
			session.commitTrans();
			return true;
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("", e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
		return false;
	}
}
