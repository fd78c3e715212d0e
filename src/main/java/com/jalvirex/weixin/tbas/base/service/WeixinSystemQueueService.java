/*
 * Manages the system task queue in T_WEIXIN_SYSTEM_QUEUE. One findSystemQueue overload only lists
 * rows by optional state and account. The other claims pending rows (STATE=0) by setting STATE=1
 * in the same transaction that reads them. updateSystemQueueState records a task's outcome in one
 * transaction on WEIXIN_DB. It sets the queue state, appends a log row, and for some queue types
 * copies the result onto a QR code or template row.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 获取微信系统队列
 *
 */
public class WeixinSystemQueueService extends WeixinTBASService{
	
	private static Logger logger=Logger.getLogger(WeixinSystemQueueService.class);
	
	public List findSystemQueue(String state,String weixinpk){
		// Both filters are optional, and rows come back oldest first. No state is changed.
		StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_SYSTEM_QUEUE T WHERE 1=1 ");
		List param = new ArrayList();
		if(StringHelper.isNotEmpty(state)){
			sql.append(" AND T.STATE = ? ");
			param.add(state);
		}
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" AND T.WEIXIN_PK = ? ");
			param.add(weixinpk);
		}
		sql.append(" ORDER BY T.CREATE_DATE ASC ");
		return weixinJdbcTemplate.query(sql.toString(),param.toArray());
	}
	
	public List findSystemQueue(String weixinpk){
		StringBuffer sql = new StringBuffer("SELECT A.* FROM T_WEIXIN_SYSTEM_QUEUE A WHERE A.STATE=0 ");
		List param = new ArrayList();
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" AND A.WEIXIN_PK = ? ");
			param.add(weixinpk);
		}
		sql.append(" ORDER BY A.CREATE_DATE ASC ");
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try{
			session.beginTrans();
			// 1000 is passed to session.query with the SQL and parameters, and the marking loop
			// below also works in chunks of 1000. So when the list holds fewer than 1000 rows, all
			// returned ids go out in the first batchUpdate.
			List sentSmsList = session.query(sql.toString(), param.toArray(), 1000);
			String updateState = "UPDATE T_WEIXIN_SYSTEM_QUEUE T SET T.STATE=1 WHERE T.QUEUE_ID=?";
			if(sentSmsList!=null&&sentSmsList.size()>0){
				int totalNum=sentSmsList.size();
				int per=1000;
				int count = totalNum/per+1;
				int i;
				for(int j=0;j < count; j++){
					Object[][] args=new Object[per][1];
					for(i=0;i<per && j* per + i < totalNum;i++){
						DataRow data=(DataRow)sentSmsList.get(j * per + i);
						args[i][0]=data.getString("queue_id");
						
					}
					Object[][] args2=new Object[i][1];
					System.arraycopy(args, 0, args2, 0, args2.length);
					session.batchUpdate(updateState, args2);
				}
			}
			// If the read or any batch fails, nothing is marked and null is returned; otherwise
			// the claimed rows are returned.
			session.commitTrans();
			return sentSmsList;
		}catch(Exception e){
			session.rollbackTrans();
			logger.error("",e);
		}finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
		return null;
	}
	/**
	 * 更新队列状态
	 * @param data
	 * @return
	 */
	public boolean updateSystemQueueState(DataRow data){
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try{
			session.beginTrans();
			String updateQueueState = "UPDATE T_WEIXIN_SYSTEM_QUEUE T SET T.STATE=? WHERE T.QUEUE_ID=?";
			// data must carry state and queue_id. The log row takes a new sequence value, the
			// remark, and the current date formatted by DateHelper.
			session.update(updateQueueState, new Object[]{data.getString("state"),data.getString("queue_id")});
			String insertLog = "INSERT INTO T_WEIXIN_SYSTEM_QUEUE_LOG(SERI_NUM,QUEUE_ID,REMARK,CREATE_DATE)VALUES(?,?,?,?)";
			ArrayList<String> insertLogList = new ArrayList<String>();
			String id = getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_SYSTEM_QUEUE_LOG");
			insertLogList.add(id);
			insertLogList.add(data.getString("queue_id"));
			insertLogList.add(data.getString("remark"));
			insertLogList.add(DateHelper.formatDate(new Date()));
			session.update(insertLog, insertLogList.toArray());
			
			// For queue_type 4 reaching state "2", the ticket and image_path are written to the QR
			// code whose scene_id equals the queue row's source_id for the same weixin_pk. Other
			// types or states touch only the queue and the log.
			if(4==data.getInt("queue_type") && "2".equalsIgnoreCase(data.getString("state"))){
				session.update("UPDATE T_WEIXIN_QRCODE SET TICKET=? ,IMAGE_PATH=? WHERE SCENE_ID=? AND WEIXIN_PK=?",
						new Object[]{data.getString("ticket"),data.getString("image_path"),data.getString("source_id"),data.getString("weixin_pk")});
			}else if(8==data.getInt("queue_type") && "2".equalsIgnoreCase(data.getString("state"))){
				// When queue_type 8 reaches state "2", the weixin_template_mark is written to the
				// template whose template_key is the queue row's source_id, for weixin_pk.
				session.update("UPDATE T_WEIXIN_TEMPLATE T SET T.WEIXIN_TEMPLATE_MARK=? WHERE T.TEMPLATE_KEY=? AND T.WEIXIN_PK=?",
						new Object[]{data.getString("weixin_template_mark"),data.getString("source_id"),data.getString("weixin_pk")});
			}
			// A failure in any of these statements rolls all of them back and yields false.
			session.commitTrans();
			return true;
		}catch(Exception e){
			session.rollbackTrans();
			logger.error("",e);
		}finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
		return false;
	}
}
