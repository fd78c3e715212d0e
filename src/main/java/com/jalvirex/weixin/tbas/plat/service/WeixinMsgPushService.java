/*
 * Stores and maintains mass-push messages for WeChat public accounts in the WEIXIN_DB database.
 * Each message is one row in T_WEIXIN_MESSAGE_PUSH, and MSG_TYPE ("0" text, "1" single image-text,
 * "2" multi image-text) decides which content table its OTHER_ID points into. Multi-statement
 * writes share one pattern: open a Session, begin a transaction, run every statement on it,
 * commit, and on any exception roll back, log and rethrow wrapped, closing the session in finally.
 * Reads and single-statement updates go through jdbcTemplate or getJdbcTemplate outside any
 * Session. New ids come from the inherited getSeqValue, keyed by table name, and drafts start at
 * state "0".
 */
package com.jalvirex.weixin.tbas.plat.service;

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

/**
 * 群发信息业务处理类
 */
public class WeixinMsgPushService extends BaseService {

	/**
	 * Shared template bound to WEIXIN_DB; the lookups and state updates that use it run each
	 * statement on its own, outside the transactions opened by the Session-based methods.
	 */
	private JdbcTemplate jdbcTemplate = new JdbcTemplate(Constants.WEIXIN_DB);
	private static final Logger logger = Logger.getLogger(WeixinMsgPushService.class);

	/**
	 * 添加群发文本消息
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public String addText(DataRow data) throws Exception {
		// Stays null until getSession succeeds, so catch and finally can tell whether there is a
		// transaction to roll back and a session to close.
		Session session = null;
		// 插入发送表
		String insertSent = "INSERT INTO T_WEIXIN_MESSAGE_PUSH(MSG_ID,MSG_TYPE,MSG_STATE,CREATE_BY,CREATE_DATE,MODIFY_BY,MODIFY_DATE,OTHER_ID,WEIXIN_PUBLIC_PK,SENT_OBJECT,GROUP_ID)"
				+ "VALUES(?,?,?,?,?,?,?,?,?,?,?)";
		// 插入内容表
		String insertContent = "INSERT INTO T_WEIXIN_MESSAGE_TEXT(SERI_ID,CONTENT) VALUES(?,?)";
		try {
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			// The content id seriNum is written as OTHER_ID on the push row and as SERI_ID on the
			// text row, which is the link findTextMsg joins on.
			String msgId = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_push"); // 发送消息id
			String seriNum = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_text"); // 内容id

			// Values must follow the column order of insertSent exactly: eleven placeholders,
			// eleven adds, all passed as strings.
			List<String> insertSentList = new ArrayList<String>();
			insertSentList.add(msgId);
			insertSentList.add("0"); // 类型0代表文本消息
			insertSentList.add("0"); // 0草稿，1已发送
			insertSentList.add(data.getString("create_by")); // 创建人
			insertSentList.add(data.getString("create_date")); // 创建时间
			// create_by and create_date are reused as modify_by and modify_date, so a new draft
			// starts with its modify fields equal to its create fields.
			insertSentList.add(data.getString("create_by")); // 修改人
			insertSentList.add(data.getString("create_date")); // 修改时间
			insertSentList.add(seriNum); // 内容id
			insertSentList.add(data.getString("weixin_public_pk")); // 发送微信号id
			insertSentList.add(data.getString("sent_object")); // 接受者0全部，1分组
			insertSentList.add(data.getString("group_id")); // 分组id
			// Push row and content row go through the same session, so if the text insert fails,
			// the push row is rolled back with it.
			session.update(insertSent, insertSentList.toArray());

			List<String> insertContentList = new ArrayList<String>();
			insertContentList.add(seriNum);
			insertContentList.add(data.getString("content"));
			session.update(insertContent, insertContentList.toArray());

			session.commitTrans();
			// Returned only after commit; callers use it as msg_id for editText, findTextMsg,
			// addPushUser and the state updates.
			return msgId;

		} catch (Exception e) {
			// Rollback runs only when a session was opened; the original exception becomes the
			// cause of the new Exception the caller receives.
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
			insertSent = null;
			insertContent = null;
		}
	}
	
	/**
	 * 编辑群发文本消息
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void editText(DataRow data) throws Exception {
		Session session = null;
		// 更新发送表
		String updateSentMsg = "UPDATE T_WEIXIN_MESSAGE_PUSH T SET T.MODIFY_BY=?,T.MODIFY_DATE=?,T.MSG_STATE=0,T.WEIXIN_PUBLIC_PK=?,T.SENT_OBJECT=? ,T.GROUP_ID=? WHERE T.MSG_ID=?";
		// 更新内容表
		String updateMsgContent = "UPDATE T_WEIXIN_MESSAGE_TEXT T SET T.CONTENT=? WHERE T.SERI_ID=?";
		try {
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();

			// data must carry msg_id for the push row and other_id (the SERI_ID stored at add
			// time, as found through findTextMsg or findMsgById) for the text row; the statement
			// also forces MSG_STATE back to 0, so an edited message returns to draft.
			List<String> updateSentMsgList = new ArrayList<String>();
			updateSentMsgList.add(data.getString("modify_by"));// 修改人
			updateSentMsgList.add(data.getString("modify_date"));
			updateSentMsgList.add(data.getString("weixin_public_pk")); // 发送微信号id
			updateSentMsgList.add(data.getString("sent_object")); // 接受者0全部，1分组
			updateSentMsgList.add(data.getString("group_id")); // 分组id
			updateSentMsgList.add(data.getString("msg_id")); // 消息id
			
			session.update(updateSentMsg, updateSentMsgList.toArray());
			// Parameter order content then other_id matches SET CONTENT=? WHERE SERI_ID=?; both
			// updates commit or roll back together.
			session.update(updateMsgContent, new Object[]{data.getString("content"), data.getString("other_id")});
			session.commitTrans();
		} catch (Exception e) {
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
			updateSentMsg = null;
			updateMsgContent = null;
		}
	}

	/**
	 * 根据消息ID获取消息内容（文本）
	 * 
	 * @param msgId
	 * @return
	 */
	public DataRow findTextMsg(String msgId) {
		// Inner join: a row comes back only when the push row's OTHER_ID matches a text row, and
		// SELECT * puts both tables' columns into one DataRow.
		String sql = "SELECT * FROM T_WEIXIN_MESSAGE_PUSH A,T_WEIXIN_MESSAGE_TEXT B WHERE A.OTHER_ID = B.SERI_ID AND A.MSG_ID = ? ";
		return jdbcTemplate.queryMap(sql, new Object[] { msgId });
	}

	/**
	 * 根据消息ID获取消息内容（文本，单图文）
	 * 
	 * @param msgId
	 * @return
	 */
	public DataRow findMsgById(String msgId) {
		// Reads the push row alone, so it works for every message type; callers read msg_type and
		// other_id from it to reach the content.
		String sql = "SELECT * FROM T_WEIXIN_MESSAGE_PUSH T WHERE T.MSG_ID = ?";
		return jdbcTemplate.queryMap(sql, new Object[] { msgId });
	}

	/**
	 * 更新消息发布状态
	 * 
	 * @param msgId
	 */
	public void updateMsgPublishState(String state, String msgId, String userStr) {
		// PUBLISH_DATE comes from the server clock via DateHelper.formatDate at call time; the
		// caller supplies only state, publisher and id.
		String sql = "UPDATE T_WEIXIN_MESSAGE_PUSH T SET T.MSG_STATE = ?,T.PUBLISH_BY=?,T.PUBLISH_DATE=? WHERE T.MSG_ID = ?";
		jdbcTemplate.update(sql, new Object[] { state, userStr, DateHelper.formatDate(new Date()),msgId });
	}
	
	/**
	 * 提交审批
	 * 
	 * @param msgId
	 */
	public void updateMsgState(String state, String msgId) {
		// Changes MSG_STATE only; unlike updateMsgPublishState it leaves PUBLISH_BY and
		// PUBLISH_DATE as they were.
		String sql = "update t_weixin_message_push t set t.msg_state = ? where t.msg_id = ?";
		jdbcTemplate.update(sql, new Object[]{state, msgId});
	}
	
	/**
	 * 删除消息
	 * 
	 * @param msgIds
	 */
	public void deleteMsg(String[] msgIds) throws Exception {
		Session session = null;
		DataRow dataRow = null;
		String findpushMsgSql = " SELECT * FROM t_weixin_message_push T WHERE T.MSG_ID=?"; //查询推送消息内容id
		String deleteMsgTextSql = " DELETE FROM t_weixin_message_text WHERE SERI_ID=?"; //删除文本消息内容
		String deltefMsgImgTextSql = " DELETE FROM t_weixin_message_imgtext WHERE SERI_NUM=?"; //删除单图文消息内容
		String delContentSql = " DELETE FROM  T_WEIXIN_MESSAGE_CONTENT  WHERE MSG_ID=? AND MSG_TYPE=2"; //删除多图文消息内容
		String deleteMsgPushUser = " DELETE FROM t_weixin_message_push_user WHERE MSG_ID=?";//删除推送用户
		String delPushMsgSql = " DELETE FROM  t_weixin_message_push  WHERE MSG_ID=?";//删除推送消息表
		String type = null;
		try {
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			// Every id is handled in one transaction, so a failure on any id rolls back the
			// deletions already made for the earlier ids.
			for (String msgId : msgIds) {
				// The push row is read first because its msg_type and other_id decide which
				// content row to remove; this must happen before delPushMsgSql deletes it.
				dataRow = session.queryMap(findpushMsgSql, new Object[] { msgId });
				type = dataRow.getString("msg_type");
				// Type "0" deletes from the text table by SERI_ID; every other type, "1" or "2",
				// deletes from t_weixin_message_imgtext by SERI_NUM.
				if (type.equals("0")) {//文本
					session.update(deleteMsgTextSql, new Object[] { dataRow.getString("other_id") });
				} else {// 多图文，单图文
					session.update(deltefMsgImgTextSql, new Object[] { dataRow.getString("other_id") });
				}
				// T_WEIXIN_MESSAGE_CONTENT rows with MSG_TYPE 2 are deleted for every message
				// whatever its type, matching zero rows when there are none; push users follow,
				// and the push row goes last.
				session.update(delContentSql, new Object[] { msgId });
				session.update(deleteMsgPushUser, new Object[] { msgId });
				session.update(delPushMsgSql, new Object[] { msgId });
				type = null;
				dataRow = null;
			}
			session.commitTrans();
		} catch (Exception e) {
			if (session != null) session.rollbackTrans();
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
	 * 添加群发单图文消息
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public String addSingleImgText(DataRow data) throws Exception {
		Session session = null;
		try {
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			// Same two-table pattern as addText, but with type "1" and the image-text table, whose
			// key is seri_num rather than SERI_ID.
			String msgId = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_push"); // 发送消息id
			String seriNum = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_imgtext"); // 图片内容id
			
			// 插入到发送表
			String insertSent =  "insert into t_weixin_message_push(msg_id,msg_type,msg_state,create_by,create_date,modify_by,modify_date, " +
			 		"other_id,weixin_public_pk,sent_object,group_id)values(?,?,?,?,?,?,?,?,?,?,?)";
			List<String> insertSentList = new ArrayList<String>();
			insertSentList.add(msgId);
			insertSentList.add("1"); // 类型1代表单图文消息
			insertSentList.add("0"); // 0草稿，1已发送
			insertSentList.add(data.getString("create_by")); // 创建人
			insertSentList.add(data.getString("create_date")); // 创建时间
			insertSentList.add(data.getString("create_by")); // 修改人
			insertSentList.add(data.getString("create_date")); // 修改时间
			insertSentList.add(seriNum); // 内容表id
			insertSentList.add(data.getString("weixin_public_pk")); // 发送微信号id
			insertSentList.add(data.getString("sent_object")); // 接受者0全部，1分组
			insertSentList.add(data.getString("group_id")); // 分组id
			session.update(insertSent, insertSentList.toArray()); // 插入消息发送数据
			
			
			// 插入到内容表
			String insertContent = "insert into t_weixin_message_imgtext(seri_num,title1,digest1,content1,image_path1,sourceurl1) " +
			  		"values(?,?,?,?,?,?)";
			// Fills only the first slot of the content row (columns ending in 1); the six values
			// follow the insertContent column order.
			List<String> insertContentList= new ArrayList<String>();
			insertContentList.add(seriNum); // 序列号
			insertContentList.add(data.getString("title1")); // 标题
			insertContentList.add(data.getString("digest1")); // 摘要
			insertContentList.add(data.getString("content1")); // 内容
			insertContentList.add(data.getString("image_path1")); // 返回的图片文件id
			insertContentList.add(data.getString("sourceurl1")); // 原文链接
			session.update(insertContent, insertContentList.toArray()); // 插入消息内容数据
			
			session.commitTrans();
			return msgId;
		} catch (Exception e) {
			if (session != null) session.rollbackTrans();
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
	 * 根据消息ID获取消息内容（单图文）
	 * 
	 * @param msgId
	 * @return
	 */
	public DataRow findImgTextMsg(String msgId) {
		// Joins push row to image-text row on OTHER_ID = SERI_NUM; returns a row only when both
		// exist.
		String sql = "select * from t_weixin_message_push a,t_weixin_message_imgtext b where a.other_id = b.seri_num and a.msg_id = ? "; 
		return jdbcTemplate.queryMap(sql, new Object[]{msgId});
	}
	
	/**
	 * 编辑群发单图文消息
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void editSingleImgText(DataRow data) throws Exception {
		Session session = null;
		// 更新发送表
		String updateSentMsg = "update t_weixin_message_push t set t.modify_by=?,t.modify_date=?,t.msg_state=0 " +
				",t.weixin_public_pk=?,t.sent_object=? ,t.group_id=? where t.msg_id=?";
		// 更新内容表
		String updateMsgContent = "update t_weixin_message_imgtext t set t.title1=?,t.digest1=?, t.content1=?," +
				"t.image_path1=?,t.sourceurl1=? where t.seri_num=?";
		try {
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();

			// Expects msg_id and other_id in data, as in editText; the push update also resets
			// msg_state to 0.
			List<String> updateSentMsgList = new ArrayList<String>();
			updateSentMsgList.add(data.getString("modify_by"));// 修改人
			updateSentMsgList.add(data.getString("modify_date"));
			updateSentMsgList.add(data.getString("weixin_public_pk")); // 发送微信号id
			updateSentMsgList.add(data.getString("sent_object")); // 接受者0全部，1分组
			updateSentMsgList.add(data.getString("group_id")); // 分组id
			updateSentMsgList.add(data.getString("msg_id")); // 消息id
			session.update(updateSentMsg, updateSentMsgList.toArray());
			
			// Five content values, then other_id for WHERE seri_num; the order must match the SET
			// list in updateMsgContent.
			session.update(updateMsgContent, new Object[]{data.getString("title1"), data.getString("digest1"),data.getString("content1"),
					data.getString("image_path1"),data.getString("sourceurl1"),data.getString("other_id")});
			
			session.commitTrans();
		} catch (Exception e) {
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
			updateSentMsg = null;
			updateMsgContent = null;
		}
	}
	

	/**
	 * 添加多图文信息
	 * @param data
	 * @return
	 * @throws Exception 
	 */
	public String addImgText(DataRow data) throws Exception {
		// The session is opened before the try, so a failure in getSession is thrown directly,
		// without the wrap and log used for later steps.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			session.beginTrans();
			// 消息ID
			String msgId = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_push"); 
			// 图片内容表数据id
			String seriNum = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_imgtext");
			
			//插入发送表
			String insertSent =  "insert into t_weixin_message_push(msg_id,msg_type,msg_state,create_by,create_date,modify_by,modify_date, " +
			 		"other_id,weixin_public_pk,sent_object,group_id)values(?,?,?,?,?,?,?,?,?,?,?)";
			List<String> insertSentList = new ArrayList<String>();
			insertSentList.add(msgId); // 消息id
			// Type "2" on the push row; the content row goes into t_weixin_message_imgtext, keyed
			// by seriNum.
			insertSentList.add("2"); // 类型2代表多图文消息
			insertSentList.add("0"); // 0草稿，1已发送
			insertSentList.add(data.getString("create_by")); // 创建人
			insertSentList.add(data.getString("create_date")); // 创建日期
			insertSentList.add(data.getString("create_by")); // 修改人
			insertSentList.add(data.getString("create_date")); // 修改日期
			insertSentList.add(seriNum);// 对应内容id
			insertSentList.add(data.getString("weixin_public_pk")); // 发送微信号id
			insertSentList.add(data.getString("sent_object")); // 接受者0全部，1分组
			insertSentList.add(data.getString("group_id")); // 分组id
			session.update(insertSent, insertSentList.toArray()); // 插入消息发送数据
			
			//添加第一条内容
			data.set("seri_num", seriNum);
			// The caller's DataRow is changed in place: seri_num is set and the push-table fields
			// are removed, so the remaining fields are what session.insert writes to
			// t_weixin_message_imgtext; after return the caller's data no longer holds these keys.
			data.remove("create_by");
			data.remove("create_date");
			data.remove("weixin_public_pk");
			data.remove("sent_object");
			data.remove("group_id");
			data.remove("msg_state");
			session.insert("t_weixin_message_imgtext", data);
			
			session.commitTrans();
			return msgId;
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
	 * 编辑多图文
	 * @param data
	 * @throws Exception 
	 */
	public void editImgText(DataRow data) throws Exception {
		Session session = null;
		// 更新发送表
		String updateSentMsg = "update t_weixin_message_push t set t.modify_by=?,t.modify_date=?,t.msg_state=0,t.weixin_public_pk=?,t.sent_object=? ,t.group_id=? where t.msg_id=?";
		// 删除图片内容表
		String deleteSql = "delete t from t_weixin_message_imgtext t where t.seri_num=?";
		try {
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			List<String> updateSentMsgList = new ArrayList<String>();
			updateSentMsgList.add(data.getString("modify_by"));// 修改人
			updateSentMsgList.add(data.getString("modify_date"));
			updateSentMsgList.add(data.getString("weixin_public_pk")); // 发送微信号id
			updateSentMsgList.add(data.getString("sent_object")); // 接受者0全部，1分组
			updateSentMsgList.add(data.getString("group_id")); // 分组id
			updateSentMsgList.add(data.getString("msg_id")); // 消息id
			
			// The push row is updated first, then the image-text row whose seri_num equals
			// other_id is deleted and inserted again from data.
			session.update(updateSentMsg, updateSentMsgList.toArray());
			session.update(deleteSql, new Object[]{data.getString("other_id")});
			//添加第一条内容
			data.remove("modify_by");
			data.remove("modify_date");
			data.remove("weixin_public_pk");
			data.remove("sent_object");
			data.remove("group_id");
			data.remove("msg_state");
			data.remove("msg_id");
			// Reusing other_id as seri_num keeps the push row's OTHER_ID pointing at the
			// re-inserted content row.
			data.set("seri_num", data.getString("other_id"));
			data.remove("other_id");
			session.insert("t_weixin_message_imgtext", data);
			
			session.commitTrans();
		} catch (Exception e) {
			if (session != null) session.rollbackTrans();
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
	 * 添加推送用户信息
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void addPushUser(DataRow data) throws Exception {
		Session session = null;
		try {
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			// One DataRow is reused for every insert: msg_id and a single create_date stay fixed,
			// while customer_id and seri_id are replaced each pass; for customIds "7,9" two rows
			// are inserted, each with its own seri_id.
			DataRow pushUser = new DataRow();
			pushUser.set("msg_id", data.getString("msg_id"));
			pushUser.set("create_date", DateHelper.formatDate(new Date()));
			String[] customIds = StringHelper.split(data.getString("customIds"), ",");
			for (String customerId : customIds) {
				pushUser.set("customer_id", customerId);
				pushUser.set("seri_id", getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_MESSAGE_PUSH_USER"));
				session.insert("T_WEIXIN_MESSAGE_PUSH_USER", pushUser);
			}
			// All customer rows commit together, so a failure on any customer id leaves none of
			// them inserted.
			session.commitTrans();
		} catch (Exception e) {
			if (session != null) session.rollbackTrans();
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
	 * 获取推送用户
	 * 
	 * @param msgId
	 * @return
	 */
	public List findPushUserList(String msgId) {
		// Joins to t_weixin_customer to add fakeid; push users without a matching customer row are
		// left out, and the newest rows come first.
		String sql = "select a.*,b.fakeid from t_weixin_message_push_user a,t_weixin_customer b  where a.customer_id=b.id and a.msg_id=? order by a.create_date desc";
		return jdbcTemplate.query(sql, new Object[] { msgId });
	}
	
	
	/**
	 * 根据消息ID获取推送消息信息
	 * 
	 * @param msgId
	 * @return
	 **/
	public DataRow findPushMsgInfo(String msgId){
		String sql = "select * from t_weixin_message_push t  where t.msg_id=?";
		return jdbcTemplate.queryMap(sql, new Object[]{msgId});
	}
	
	/**
	 * 添加消息内容信息
	 * @param msg
	 * @param contents
	 */
	public void addMessageContent(DataRow msg,List<DataRow> contents)throws Exception{
		Session session = null;
		try {
			// A null msg returns before any session is opened, so nothing is written and no
			// exception is raised.
			if(msg == null){
				return;
			}
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			// The new id is set on the caller's msg before insert, so the caller sees msg_id
			// afterwards; the push row is inserted before its content rows.
			String msgId = getSeqValue(Constants.WEIXIN_DB,"T_WEIXIN_MESSAGE_PUSH");
			msg.set("msg_id", msgId);
			session.insert("T_WEIXIN_MESSAGE_PUSH", msg);
			if(contents != null && contents.size()>0){
				 for (DataRow content : contents) {
					 // Each content row gets its own sequence value, used both as seri_num and as
					 // orderline.
					 String seri_num = getSeqValue(Constants.WEIXIN_DB,"T_WEIXIN_MESSAGE_CONTENT");
					 content.set("seri_num",seri_num);
					 content.set("msg_id",msgId);
					 // msg_type "2" on content rows is what the MSG_TYPE = 2 filters in deleteMsg,
					 // editMessageContent and toPublishPushMsg match on.
					 content.set("msg_type","2");
					 content.set("create_date",DateHelper.formatDate(new Date()));
					 content.set("orderline", seri_num);
					 session.insert("T_WEIXIN_MESSAGE_CONTENT", content);
				}
			}
			session.commitTrans();
		}catch(Exception e) {
			if (session != null) session.rollbackTrans();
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
	 * 编辑消息内容信息
	 * @param msg
	 * @param contents
	 */
	public void editMessageContent(DataRow msg,List<DataRow> contents)throws Exception{
		Session session = null;
		try {
			if(msg == null){
				return;
			}
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			String msgId = msg.getString("msg_id");
			// msg must already hold msg_id; the push row with that id is updated from msg's
			// fields.
			session.update("T_WEIXIN_MESSAGE_PUSH", msg,"msg_id", msgId);
			// Replaces the content set as a whole: all type-2 rows for the message are deleted,
			// then the list is inserted again with new seri_num values, so a null or empty list
			// leaves the message with no content rows.
			session.update("DELETE FROM T_WEIXIN_MESSAGE_CONTENT WHERE MSG_ID = ? AND MSG_TYPE = 2 ", new Object[]{msgId});
			if(contents != null && contents.size()>0){
				 for (DataRow content : contents) {
					 String seri_num = getSeqValue(Constants.WEIXIN_DB,"T_WEIXIN_MESSAGE_CONTENT");
					 content.set("seri_num",seri_num);
					 content.set("msg_id",msgId);
					 content.set("msg_type","2");
					 content.set("create_date",DateHelper.formatDate(new Date()));
					 content.set("orderline", seri_num);
					 session.insert("T_WEIXIN_MESSAGE_CONTENT", content);
				}
			}
			session.commitTrans();
		}catch(Exception e) {
			if (session != null) session.rollbackTrans();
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
	 * 添加消息发送信息
	 * @param dataRow
	 */
	public void addPushMsg(DataRow dataRow){
		// Uses the single-argument getSeqValue and a template from getJdbcTemplate, with no
		// Session; msg_id is written into the caller's dataRow before the insert.
		dataRow.set("msg_id", getSeqValue("T_WEIXIN_MESSAGE_PUSH"));
		this.getJdbcTemplate(Constants.WEIXIN_DB).insert("T_WEIXIN_MESSAGE_PUSH", dataRow);
	}
	
	/**
	 * 编辑消息发送信息
	 * @param data
	 */
	public void editPushMsg(DataRow data){
		// The key value comes from data itself, so data must carry msg_id; the update runs outside
		// any transaction.
		this.getJdbcTemplate(Constants.WEIXIN_DB).update("T_WEIXIN_MESSAGE_PUSH", data,"msg_id", data.getString("msg_id"));
	}
	
	/**
	 * 提审多图文
	 * @param msg
	 */
	public void toPublishPushMsg(DataRow msg,List<DataRow> contents)throws Exception{
		// Rejects a missing message or an empty content list before any session is opened, so
		// nothing is written in that case.
		if(msg == null || contents == null || contents.size() <= 0){
			throw new Exception("提审失败");
		}
		Session session = null;
		try {
			if(msg == null){
				return;
			}
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			String msgId = msg.getString("msg_id");
			// Only msg_state "1" and the msg_type copied from msg are written to the push row;
			// msg's other fields are not saved here.
			DataRow dr = new DataRow();
			dr.set("msg_state","1");
			dr.set("msg_type", msg.getString("msg_type"));
			session.update("T_WEIXIN_MESSAGE_PUSH", dr,"msg_id", msgId);
			// Same delete-then-insert replacement as editMessageContent, in the same transaction
			// as the state change, so the state and the content list commit together.
			session.update("DELETE FROM T_WEIXIN_MESSAGE_CONTENT WHERE MSG_ID = ? AND MSG_TYPE = 2 ", new Object[]{msgId});
			if(contents != null && contents.size()>0){
				 for (DataRow content : contents) {
					 String seri_num = getSeqValue(Constants.WEIXIN_DB,"T_WEIXIN_MESSAGE_CONTENT");
					 content.set("seri_num",seri_num);
					 content.set("msg_id",msgId);
					 content.set("msg_type","2");
					 content.set("create_date",DateHelper.formatDate(new Date()));
					 content.set("orderline", seri_num);
					 session.insert("T_WEIXIN_MESSAGE_CONTENT", content);
				}
			}
			session.commitTrans();
		}catch(Exception e) {
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
	}
	
}
