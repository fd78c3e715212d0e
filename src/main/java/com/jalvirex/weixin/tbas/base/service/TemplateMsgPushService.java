/*
 * Claims pending template-message queue rows and records their outcome, each through an explicit
 * Session transaction on WEIXIN_DB. findPublishMsgQueue reads rows in state '0' together with
 * their content, template colour and account appid and appsecret. In the same transaction it moves
 * them to state '1', so a later scan does not return them again. updateSentMsgState takes rows
 * carrying a result, writes each row's final state and send time to the queue, and appends one log
 * row per message inside a single transaction.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TemplateMsgPushService extends WeixinTBASService{
	private Logger logger = Logger.getLogger(TemplateMsgPushService.class);
	/**
	 * 扫描待发送队列
	 * @param weixinpk
	 * @param num
	 * @return
	 */
	public List<DataRow> findPublishMsgQueue(String weixinpk,int num){
		// The inner joins drop any queue row lacking a content, template or account row, so such
		// rows are neither returned nor marked.
		StringBuffer sql = new StringBuffer("SELECT A.QUEUE_ID,A.TEMPLATE_ID,A.WEIXIN_TEMPLATE_MARK,");
		sql.append("A.TOUSER,A.STATE,A.CREATE_DATE,A.LINK_URL,A.WEIXIN_PK,B.APPID,B.APPSECRET,C.TOPCOLOR,D.SENT_DATA ");
		sql.append("FROM T_WEIXIN_TEMPLATE_QUEUE A ");
		sql.append("INNER JOIN T_WEIXIN_TEMPLATE_CONTENT D ON (A.QUEUE_ID=D.QUEUE_ID) ");
		sql.append("INNER JOIN T_WEIXIN_TEMPLATE C ON ");
		sql.append("( A.TEMPLATE_ID=C.TEMPLATE_ID) ");
		sql.append("INNER JOIN T_WEIXIN_PUBLIC_ACCOUNT B ON (A.WEIXIN_PK=B.WEIXIN_PK) ");
		sql.append("WHERE A.STATE='0' ");
		List<String> param = new ArrayList<String>();
		// An empty weixinpk scans every account; num is passed straight through to session.query.
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" AND A.WEIXIN_PK = ? ");
			param.add(weixinpk);
		}
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try{
			session.beginTrans();
			List<DataRow> sentSmsList = session.query(sql.toString(), param.toArray(), num);
			String updateState = "UPDATE T_WEIXIN_TEMPLATE_QUEUE T SET T.STATE='1' WHERE T.QUEUE_ID=?";
			if(sentSmsList!=null&&sentSmsList.size()>0){
				int totalNum=sentSmsList.size();
				int per=100;
				// Rows are marked in batches of 100. For 250 rows count is 3, and the chunks hold
				// 100, 100 and 50 ids; the last is trimmed by copying only the filled prefix into
				// args2.
				int count = totalNum/per+1;
				int i;
				DataRow data;
				Object[][] args;
				for(int j=0;j < count; j++){
					args=new Object[per][1];
					for(i=0;i<per && j* per + i < totalNum;i++){
						data=sentSmsList.get(j * per + i);
						args[i][0]=data.getInt("queue_id");
						
					}
					Object[][] args2=new Object[i][1];
					System.arraycopy(args, 0, args2, 0, args2.length);
					session.batchUpdate(updateState, args2);
				}
			}
			// The read and the state change commit together. On any exception both roll back, the
			// error is logged and null is returned instead of a list.
			session.commitTrans();
			return sentSmsList;
		}catch(Exception e){
			session.rollbackTrans();
			logger.error("扫描待发送提醒队列失败！",e);
		}finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
		return null;
	}
	/**
	 * 更新推送状态
	 * @param datas
	 * @return
	 */
	public boolean updateSentMsgState(List<DataRow> datas) {
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try{
			session.beginTrans();
			String updateQueueState = "UPDATE T_WEIXIN_TEMPLATE_QUEUE T SET T.STATE=?,T.SENT_DATE=?,T.SENT_TIME=? WHERE T.QUEUE_ID=?";
			String insertLog = "INSERT INTO T_WEIXIN_TEMPLATE_LOG(SERI_NUM,QUEUE_ID,REMARK,CREATE_DATE)VALUES(?,?,?,?)";
			// A null list throws here inside the try, which rolls back and returns false. Each row
			// needs state, publish_date, sent_time, queue_id and result_msg, and each log row
			// draws its own sequence value. publish_date is stored both as SENT_DATE and as the
			// log's CREATE_DATE.
			int size = datas.size();
			Object[][] updateObj = new Object[size][4];
			Object[][] insertObj = new Object[size][4];
			DataRow data = null;
			for(int i = 0; i < size; i++){
				data = datas.get(i);
				Object[] obj = {
						data.getString("state"),
						data.getString("publish_date"),
						data.getString("sent_time"),
						data.getString("queue_id")
				};
				updateObj[i] = obj;
				Object[] obj1 = {
						getSeqValue(Constants.WEIXIN_DB,"T_WEIXIN_TEMPLATE_LOG"),
						data.getString("queue_id"),
						data.getString("result_msg"),
						data.getString("publish_date")
				};
				insertObj[i] = obj1;
			}
			session.batchUpdate(updateQueueState, updateObj);
			session.batchUpdate(insertLog, insertObj);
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
