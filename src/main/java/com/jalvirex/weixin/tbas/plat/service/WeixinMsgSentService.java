/*
 * Stores, edits, lists and deletes outgoing messages of public accounts, keeping a header row in
 * t_weixin_message_sent whose msg_type decides where the body lives. Type "0" bodies go to
 * t_weixin_message_text and types "1" and "2" to t_weixin_message_imgtext, both linked through the
 * header's other_id, while the content-list methods write rows of T_WEIXIN_MESSAGE_CONTENT keyed
 * by msg_id. Single-statement reads and updates use a JdbcTemplate. Each multi-statement write
 * opens its own Session, begins a transaction, commits on success, and on any exception rolls
 * back, logs and rethrows wrapped, closing the session in finally. Header ids and body serial
 * numbers are drawn from getSeqValue before the inserts, so the header's other_id already names
 * the body row inserted right after it in the same transaction.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.base.service.WeixinBaseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 描述: 已发送消息的业务逻辑类<br>
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class WeixinMsgSentService extends WeixinBaseService
{

	// Used by the paged lists, the single-row lookups and the two state updates, which each issue
	// one statement and so open no Session.
	private JdbcTemplate jdbcTemplate = new JdbcTemplate(Constants.WEIXIN_DB);

	private static final Logger logger = Logger.getLogger(WeixinMsgSentService.class);

	/**
	 * 分页查询已发送消息列表
	 * 
	 * @param curPage
	 * @param numPerPage
	 * @param weixinPk
	 * @param msgType
	 * @return
	 */
	public DBPage querySentMsg(int curPage, int numPerPage, String weixinPk, String msgType, String state)
	{
		// The SQL starts from a fixed join and adds optional filters, appending each placeholder
		// together with its argument so the SQL text and argList stay in the same order. A filter
		// for which StringHelper.isNotEmpty is false is left out, so passing no filters lists
		// every message joined to its account name.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("select a.*,b.account_name from t_weixin_message_sent a,t_weixin_public_account b where a.weixin_public_pk=b.weixin_pk ");
		List<String> argList = new ArrayList<String>();
		if (StringHelper.isNotEmpty(weixinPk))
		{
			strBuf.append(" and a.weixin_public_pk = ?");
			argList.add(weixinPk);
		}
		if (StringHelper.isNotEmpty(msgType))
		{
			strBuf.append(" and a.msg_type = ? ");
			argList.add(msgType);
		}
		if (StringHelper.isNotEmpty(state))
		{
			// 逗号分隔的状态列表，逐个绑定参数
			String[] states = state.split(",");
			strBuf.append(" and a.msg_state in (");
			for (int i = 0; i < states.length; i++)
			{
				// Example: state "1, 2" gives " and a.msg_state in (?,?)" with arguments "1" and
				// "2", the trim removing the space. A trailing comma as in "1," yields a single
				// placeholder, because split drops trailing empty strings.
				strBuf.append(i == 0 ? "?" : ",?");
				argList.add(states[i].trim());
			}
			strBuf.append(")");
		}
		// Newest first by create_date. curPage and numPerPage are handed to queryPage unchanged.
		strBuf.append(" order by a.create_date desc ");
		return jdbcTemplate.queryPage(strBuf.toString(), argList.toArray(), curPage, numPerPage);
	}

	/**
	 * 根据用户ID查询已发送消息列表
	 * 
	 * @param curPage
	 * @param numPerPage
	 * @param weixinPk
	 * @param msgType
	 * @param userId
	 * @return
	 */
	public DBPage querySentMsgByUser(int curPage, int numPerPage, String weixinPk, String msgType, String userId,
			String state)
	{
		StringBuffer strBuf = new StringBuffer();
		// The extra join to t_weixin_account_manager limits the list to accounts linked to userId.
		// Its placeholder comes first in the SQL, so userId must enter argList before any optional
		// filter.
		strBuf.append("select a.*,b.account_name from t_weixin_message_sent a,t_weixin_public_account b,t_weixin_account_manager c where a.weixin_public_pk=b.weixin_pk and b.weixin_pk=c.weixin_pk and c.user_id = ? ");
		List<String> argList = new ArrayList<String>();
		argList.add(userId);
		if (StringHelper.isNotEmpty(weixinPk))
		{
			strBuf.append(" and a.weixin_public_pk = ?");
			argList.add(weixinPk);
		}
		if (StringHelper.isNotEmpty(msgType))
		{
			strBuf.append(" and a.msg_type = ? ");
			argList.add(msgType);
		}
		if (StringHelper.isNotEmpty(state))
		{
			// 逗号分隔的状态列表，逐个绑定参数
			String[] states = state.split(",");
			strBuf.append(" and a.msg_state in (");
			for (int i = 0; i < states.length; i++)
			{
				// Same placeholder scheme as querySentMsg: one ? for each comma-separated state.
				strBuf.append(i == 0 ? "?" : ",?");
				argList.add(states[i].trim());
			}
			strBuf.append(")");
		}
		strBuf.append(" order by a.create_date desc ");
		return jdbcTemplate.queryPage(strBuf.toString(), argList.toArray(), curPage, numPerPage);
	}

	/**
	 * 添加文本消息
	 * 
	 * @param data
	 * @throws Exception
	 */
	public String addText(DataRow data) throws Exception
	{
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try
		{
			// Both inserts share one transaction, so a failure while writing the text body also
			// removes the header row inserted before it.
			session.beginTrans();
			// msgId becomes the header key and the return value. seriNum keys the text row and is
			// stored as the header's other_id, which lets findTextMsg and deleteMsg reach the
			// body.
			String msgId = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_sent");
			String seriNum = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_text");
			String insertSent = "insert into t_weixin_message_sent(msg_id,msg_type,msg_state,create_by,create_date, other_id,weixin_public_pk,sent_object,group_id)values(?,?,?,?,?,?,?,?,?)";
			List<String> insertSentList = new ArrayList<String>();
			insertSentList.add(msgId);
			// Type "0" is the value deleteMsg tests to pick t_weixin_message_text as the body
			// table.
			insertSentList.add("0");
			// Unlike the image-text adders, which fix the state to "0", this one takes the initial
			// state from the caller's row.
			insertSentList.add(data.getString("msg_state"));
			insertSentList.add(data.getString("create_by"));
			insertSentList.add(data.getString("create_date"));
			insertSentList.add(seriNum);
			insertSentList.add(data.getString("weixin_public_pk"));
			insertSentList.add(data.getString("sent_object"));
			insertSentList.add(data.getString("group_id"));
			session.update(insertSent, insertSentList.toArray());
			String insertContent = "insert into t_weixin_message_text(seri_id,content) values(?,?)";
			List<String> insertContentList = new ArrayList<String>();
			insertContentList.add(seriNum);
			insertContentList.add(data.getString("content"));
			session.update(insertContent, insertContentList.toArray());
			session.commitTrans();
			return msgId;
		}
		catch (Exception e)
		{
			session.rollbackTrans();
			logger.error("", e);
			// The cause is logged and then wrapped in a plain Exception, so callers reach the
			// original only through getCause.
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}

	}

	/**
	 * 更新文本消息
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void editText(DataRow data) throws Exception
	{
		Session session = null;
		try
		{
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			String updateSentMsg = "update t_weixin_message_sent t set t.modify_by=?,t.modify_date=?,t.msg_state=?,t.weixin_public_pk=?,t.sent_object=? ,t.group_id=? where t.msg_id=?";
			List<String> updateSentMsgList = new ArrayList<String>();
			updateSentMsgList.add(data.getString("modify_by"));
			updateSentMsgList.add(data.getString("modify_date"));
			// Every edit resets msg_state to "0", whatever it was before, which is the same state
			// the image-text adders start with.
			updateSentMsgList.add("0");
			updateSentMsgList.add(data.getString("weixin_public_pk"));
			updateSentMsgList.add(data.getString("sent_object"));
			updateSentMsgList.add(data.getString("group_id"));
			updateSentMsgList.add(data.getString("msg_id"));
			session.update(updateSentMsg, updateSentMsgList.toArray());
			String updateMsgContent = "update t_weixin_message_text t set t.content=? where t.seri_id=?";
			// The text row is found through other_id, so the caller must supply the stored
			// header's other_id, for example from findTextMsg; msg_id alone does not locate the
			// body.
			session.update(updateMsgContent, new Object[] { data.getString("content"), data.getString("other_id") });
			session.commitTrans();
		}
		catch (Exception e)
		{
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}

	}

	/**
	 * 根据消息ID查询文本消息
	 * 
	 * @param msgId
	 * @return
	 */
	public DataRow findTextMsg(String msgId)
	{
		// Inner join: returns header and text columns together, so a header whose other_id matches
		// no text row yields no joined row.
		String sql = "SELECT * FROM T_WEIXIN_MESSAGE_SENT A,T_WEIXIN_MESSAGE_TEXT B WHERE A.OTHER_ID = B.SERI_ID AND A.MSG_ID = ? ";
		return jdbcTemplate.queryMap(sql, new Object[] { msgId });
	}

	/**
	 * 根据消息ID查询消息
	 * 
	 * @param msgId
	 * @return
	 */
	public DataRow findMsgById(String msgId)
	{
		String sql = "SELECT * FROM T_WEIXIN_MESSAGE_SENT T WHERE T.MSG_ID = ?";
		// Reads the header alone, for a message of any type, without touching a body table.
		return jdbcTemplate.queryMap(sql, new Object[] { msgId });
	}

	/**
	 * 更新消息发布状态
	 * 
	 * @param msgId
	 */
	public void updateMsgPublishState(String state, String msgId, String userStr)
	{
		String sql = "UPDATE T_WEIXIN_MESSAGE_SENT T SET T.MSG_STATE = ?,T.PUBLISH_BY=?,T.PUBLISH_DATE=? WHERE T.MSG_ID = ?";
		// Records userStr as publisher and the current time, formatted by DateHelper.formatDate,
		// as publish_date. findSentMsgByWeixinPk later filters on this text.
		jdbcTemplate.update(sql, new Object[] { state, userStr, DateHelper.formatDate(new Date()), msgId });
	}

	/**
	 * 更新消息状态
	 * 
	 * @param msgId
	 */
	public void updateMsgState(String state, String msgId)
	{
		String sql = "UPDATE T_WEIXIN_MESSAGE_SENT T SET T.MSG_STATE = ? WHERE T.MSG_ID = ?";
		// Changes only msg_state; publish_by and publish_date keep their earlier values.
		jdbcTemplate.update(sql, new Object[] { state, msgId });
	}

	/**
	 * 删除消息
	 * 
	 * @param msgIds
	 * @throws Exception
	 */
	public void deleteMsg(String[] msgIds) throws Exception
	{
		Session session = null;
		DataRow dataRow = null;
		String findpushMsgSql = " SELECT * FROM T_WEIXIN_MESSAGE_SENT T WHERE T.MSG_ID=?";
		String deleteMsgTextSql = " DELETE FROM T_WEIXIN_MESSAGE_TEXT WHERE SERI_ID=?";
		String deltefMsgImgTextSql = " DELETE FROM T_WEIXIN_MESSAGE_IMGTEXT WHERE SERI_NUM=?";
		String delContentSql = " DELETE FROM  T_WEIXIN_MESSAGE_CONTENT  WHERE MSG_ID=? AND MSG_TYPE=1";
		String delPushMsgSql = " DELETE FROM  T_WEIXIN_MESSAGE_SENT  WHERE MSG_ID=?";
		String type = null;
		try
		{
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			// All ids are handled in one transaction, so a failure on any id rolls back the
			// deletions already done for the earlier ones.
			session.beginTrans();
			for (String msgId : msgIds)
			{
				// The header is read first because its msg_type and other_id decide which body row
				// to remove. The header itself is deleted last, after its body and content rows.
				dataRow = session.queryMap(findpushMsgSql, new Object[] { msgId });
				type = dataRow.getString("msg_type");
				// Type "0" bodies are deleted from t_weixin_message_text by seri_id. Any other
				// type is treated as image-text and deleted from t_weixin_message_imgtext by
				// seri_num.
				if (type.equals("0"))
				{
					session.update(deleteMsgTextSql, new Object[] { dataRow.getString("other_id") });
				}
				else
				{
					session.update(deltefMsgImgTextSql, new Object[] { dataRow.getString("other_id") });
				}
				// Content-list rows with msg_type 1 are removed for every message, whichever body
				// table it used.
				session.update(delContentSql, new Object[] { msgId });
				session.update(delPushMsgSql, new Object[] { msgId });
				type = null;
				dataRow = null;
			}
			session.commitTrans();
		}
		catch (Exception e)
		{
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 添加图文信息（单图文）
	 * 
	 * @param data
	 * @throws Exception
	 */
	public String addSingleImgText(DataRow data) throws Exception
	{
		Session session = null;
		try
		{
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			String msgId = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_sent");
			String seriNum = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_imgtext");
			String insertSent = "insert into t_weixin_message_sent(msg_id,msg_type,msg_state,create_by,create_date, other_id,weixin_public_pk,sent_object,group_id)values(?,?,?,?,?,?,?,?,?)";
			List<String> insertSentList = new ArrayList<String>();
			insertSentList.add(msgId);
			// Type "1" and state "0" are fixed here rather than taken from the caller's row.
			insertSentList.add("1");
			insertSentList.add("0");
			insertSentList.add(data.getString("create_by"));
			insertSentList.add(data.getString("create_date"));
			insertSentList.add(seriNum);
			insertSentList.add(data.getString("weixin_public_pk"));
			insertSentList.add(data.getString("sent_object"));
			insertSentList.add(data.getString("group_id"));
			session.update(insertSent, insertSentList.toArray());
			// Only the first slot's five columns, title1 to sourceurl1, are written.
			// editSingleImgText updates the same five columns.
			String insertContent = "insert into t_weixin_message_imgtext(seri_num,title1,digest1,content1,image_path1,sourceurl1) values(?,?,?,?,?,?)";
			List<String> insertContentList = new ArrayList<String>();
			insertContentList.add(seriNum);
			insertContentList.add(data.getString("title1"));
			insertContentList.add(data.getString("digest1"));
			insertContentList.add(data.getString("content1"));
			insertContentList.add(data.getString("image_path1"));
			insertContentList.add(data.getString("sourceurl1"));
			session.update(insertContent, insertContentList.toArray());
			session.commitTrans();
			return msgId;
		}
		catch (Exception e)
		{
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 根据消息ID查询图文消息（单图文）
	 * 
	 * @param msgId
	 * @return
	 */
	public DataRow findImgTextMsg(String msgId)
	{
		// Joins on seri_num, the key the image-text adders store as the header's other_id.
		String sql = "select * from t_weixin_message_sent a,t_weixin_message_imgtext b where a.other_id = b.seri_num and a.msg_id = ? ";
		return jdbcTemplate.queryMap(sql, new Object[] { msgId });
	}

	/**
	 * 修改图文信息（单图文）
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void editSingleImgText(DataRow data) throws Exception
	{
		Session session = null;
		try
		{
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			// msg_state is reset to 0 inside the SQL literal rather than bound, so the list
			// carries six arguments for the six placeholders.
			String updateSentMsg = "update t_weixin_message_sent t set t.modify_by=?,t.modify_date=?,t.msg_state=0,t.weixin_public_pk=? ,t.sent_object=? ,t.group_id=? where t.msg_id=?";
			List<String> updateSentMsgList = new ArrayList<String>();
			updateSentMsgList.add(data.getString("modify_by"));
			updateSentMsgList.add(data.getString("modify_date"));
			updateSentMsgList.add(data.getString("weixin_public_pk"));
			updateSentMsgList.add(data.getString("sent_object"));
			updateSentMsgList.add(data.getString("group_id"));
			updateSentMsgList.add(data.getString("msg_id"));
			session.update(updateSentMsg, updateSentMsgList.toArray());
			String updateMsgContent = "update t_weixin_message_imgtext t set t.title1=?,t.digest1=?, t.content1=?,t.image_path1=?,t.sourceurl1=? where t.seri_num=?";
			// The body row is located through the caller-supplied other_id, which matches the
			// seri_num stored at insert time.
			session.update(updateMsgContent, new Object[] { data.getString("title1"), data.getString("digest1"),
					data.getString("content1"), data.getString("image_path1"), data.getString("sourceurl1"),
					data.getString("other_id") });
			session.commitTrans();
		}
		catch (Exception e)
		{
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 添加图文信息（图文列表）
	 * 
	 * @param data
	 * @throws Exception
	 */
	public String addImgText(DataRow data) throws Exception
	{
		Session session = null;
		try
		{
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			String msgId = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_sent");
			String seriNum = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_imgtext");
			String insertSent = "insert into t_weixin_message_sent(msg_id,msg_type,msg_state,create_by,create_date, other_id,weixin_public_pk,sent_object,group_id)values(?,?,?,?,?,?,?,?,?)";
			List<String> insertSentList = new ArrayList<String>();
			insertSentList.add(msgId);
			// Type "2" header. Its body is built from the caller's whole row rather than from a
			// fixed column list.
			insertSentList.add("2");
			insertSentList.add("0");
			insertSentList.add(data.getString("create_by"));
			insertSentList.add(data.getString("create_date"));
			insertSentList.add(seriNum);
			insertSentList.add(data.getString("weixin_public_pk"));
			insertSentList.add(data.getString("sent_object"));
			insertSentList.add(data.getString("group_id"));
			session.update(insertSent, insertSentList.toArray());
			// The caller's row doubles as the body row. seri_num is added and the header-only keys
			// are removed, so the row passed to session.insert holds seri_num plus whatever other
			// keys the caller supplied. The caller's DataRow is therefore changed by this call.
			data.set("seri_num", seriNum);
			data.remove("create_by");
			data.remove("create_date");
			data.remove("weixin_public_pk");
			data.remove("sent_object");
			data.remove("group_id");
			data.remove("msg_state");
			session.insert("t_weixin_message_imgtext", data);
			session.commitTrans();
			return msgId;
		}
		catch (Exception e)
		{
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 修改图文信息（图文列表）
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void editImgText(DataRow data) throws Exception
	{
		Session session = null;
		try
		{
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			String updateSentMsg = "update t_weixin_message_sent t set t.modify_by=?,t.modify_date=?,t.msg_state=0,t.weixin_public_pk=? ,t.sent_object=? ,t.group_id=? where t.msg_id=?";
			List<String> updateSentMsgList = new ArrayList<String>();
			updateSentMsgList.add(data.getString("modify_by"));
			updateSentMsgList.add(data.getString("modify_date"));
			updateSentMsgList.add(data.getString("weixin_public_pk"));
			updateSentMsgList.add(data.getString("sent_object"));
			updateSentMsgList.add(data.getString("group_id"));
			updateSentMsgList.add(data.getString("msg_id"));
			session.update(updateSentMsg, updateSentMsgList.toArray());
			// The body is replaced rather than updated. The old image-text row is deleted and the
			// caller's row is inserted again under the same seri_num, taken from other_id, so the
			// header's other_id still points at a body.
			String deleteSql = "delete t from t_weixin_message_imgtext t where t.seri_num=?";
			session.update(deleteSql, new Object[] { data.getString("other_id") });
			// Header-only keys are stripped and other_id is renamed to seri_num before the insert.
			// As in addImgText, the caller's row is modified.
			data.remove("modify_by");
			data.remove("modify_date");
			data.remove("weixin_public_pk");
			data.remove("sent_object");
			data.remove("group_id");
			data.remove("msg_state");
			data.remove("msg_id");
			data.set("seri_num", data.getString("other_id"));
			data.remove("other_id");
			session.insert("t_weixin_message_imgtext", data);
			session.commitTrans();
		}
		catch (Exception e)
		{
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 根据微信PK查询发布的消息，账号类型为1时查当天，否则查当月
	 * 
	 * @return
	 */
	public DataRow findSentMsgByWeixinPk(String weixinPk, String accountType)
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("select * from t_weixin_message_sent t where t.weixin_public_pk=?");
		List<String> argList = new ArrayList<String>();
		argList.add(weixinPk);
		// Account type "1" keeps only messages published today, compared as yyyy-MM-dd. Any other
		// value, null included, keeps the current month, compared as yyyy-MM.
		if ("1".equals(accountType))
		{
			// The inherited isOracle flag picks the dialect: to_date and to_char on Oracle,
			// str_to_date and date_format otherwise. Both parse publish_date as text in
			// year-month-day hour:minute:second form and reformat it to match the bound string.
			if (isOracle)
			{
				strBuf.append("and to_char(to_date(t.publish_date,'yyyy-mm-dd hh24:mi:ss'),'yyyy-mm-dd')=?");
			}
			else
			{
				strBuf.append("and date_format(str_to_date(t.publish_date,'%Y-%m-%d %H:%i:%s'),'%Y-%m-%d')=?");
			}
			argList.add(DateHelper.formatDate(new Date(), "yyyy-MM-dd"));
		}
		else
		{
			if (isOracle)
			{
				strBuf.append("and to_char(to_date(t.publish_date,'yyyy-mm-dd hh24:mi:ss'),'yyyy-mm')=?");
			}
			else
			{
				strBuf.append("and date_format(str_to_date(t.publish_date,'%Y-%m-%d %H:%i:%s'),'%Y-%m')=?");
			}
			argList.add(DateHelper.formatDate(new Date(), "yyyy-MM"));
		}
		// queryMap yields a single DataRow even when several messages match. The overload that
		// takes the account row returns the whole list instead.
		return jdbcTemplate.queryMap(strBuf.toString(), argList.toArray());
	}

	/**
	 * 根据微信PK查询发布的消息，账号类型为1时查当天，否则查当月
	 * 
	 * @return
	 */
	public List findSentMsgByWeixinPk(DataRow publicAccount)
	{
		// Same day or month filter as the two-argument form, reading weixin_pk and account_type
		// from the account row.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("select * from t_weixin_message_sent t where t.weixin_public_pk=?");
		List<String> argList = new ArrayList<String>();
		argList.add(publicAccount.getString("weixin_pk"));
		if ("1".equals(publicAccount.getString("account_type")))
		{
			if (isOracle)
			{
				strBuf.append("and to_char(to_date(t.publish_date,'yyyy-mm-dd hh24:mi:ss'),'yyyy-mm-dd')=?");
			}
			else
			{
				strBuf.append("and date_format(str_to_date(t.publish_date,'%Y-%m-%d %H:%i:%s'),'%Y-%m-%d')=?");
			}
			argList.add(DateHelper.formatDate(new Date(), "yyyy-MM-dd"));
		}
		else
		{
			if (isOracle)
			{
				strBuf.append("and to_char(to_date(t.publish_date,'yyyy-mm-dd hh24:mi:ss'),'yyyy-mm')=?");
			}
			else
			{
				strBuf.append("and date_format(str_to_date(t.publish_date,'%Y-%m-%d %H:%i:%s'),'%Y-%m')=?");
			}
			argList.add(DateHelper.formatDate(new Date(), "yyyy-MM"));
		}
		return jdbcTemplate.query(strBuf.toString(), argList.toArray());
	}

	/**
	 * 添加图文消息
	 * 
	 * @param msg
	 *            消息对象
	 * @param contents
	 *            图文内容对象集合
	 * @throws Exception
	 */
	public void addMessageContent(DataRow msg, List<DataRow> contents) throws Exception
	{
		Session session = null;
		try
		{
			// A null msg returns quietly without opening a session. A null or empty contents list
			// still stores the header alone.
			if (msg == null)
			{
				return;
			}
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			String msgId = getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_MESSAGE_SENT");
			// The new msgId is written into msg before the insert. Each content row then gets
			// msg_id, msg_type "1", a creation time and a fresh seri_num, so the caller's DataRow
			// objects are changed in place.
			msg.set("msg_id", msgId);
			session.insert("T_WEIXIN_MESSAGE_SENT", msg);
			if (contents != null && contents.size() > 0)
			{
				for (DataRow content : contents)
				{
					String seri_num = getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_MESSAGE_CONTENT");
					content.set("seri_num", seri_num);
					content.set("msg_id", msgId);
					content.set("msg_type", "1");
					content.set("create_date", DateHelper.formatDate(new Date()));
					// orderline takes the same sequence value as seri_num, so each content row's
					// order key is its own serial number, drawn in list order.
					content.set("orderline", seri_num);
					session.insert("T_WEIXIN_MESSAGE_CONTENT", content);
				}
			}
			session.commitTrans();
		}
		catch (Exception e)
		{
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 编辑图文消息
	 * 
	 * @param msg
	 *            消息对象
	 * @param contents
	 *            图文内容对象集合
	 * @throws Exception
	 */
	public void editMessageContent(DataRow msg, List<DataRow> contents) throws Exception
	{
		Session session = null;
		try
		{
			if (msg == null)
			{
				return;
			}
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			String msgId = msg.getString("msg_id");
			// The header is updated from all fields of msg where msg_id matches.
			session.update("T_WEIXIN_MESSAGE_SENT", msg, "msg_id", msgId);
			// The content list is replaced wholesale: all msg_type 1 rows of this message are
			// deleted, then the given rows are inserted with new serial numbers. Passing an empty
			// list leaves the message with no content rows.
			session.update("DELETE FROM T_WEIXIN_MESSAGE_CONTENT WHERE MSG_ID = ? AND MSG_TYPE = 1 ",
					new Object[] { msgId });
			if (contents != null && contents.size() > 0)
			{
				for (DataRow content : contents)
				{
					String seri_num = getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_MESSAGE_CONTENT");
					content.set("seri_num", seri_num);
					content.set("msg_id", msgId);
					content.set("msg_type", "1");
					content.set("create_date", DateHelper.formatDate(new Date()));
					content.set("orderline", seri_num);
					session.insert("T_WEIXIN_MESSAGE_CONTENT", content);
				}
			}
			session.commitTrans();
		}
		catch (Exception e)
		{
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}
	}

	/**
	 * 添加消息
	 * 
	 * @return
	 * @throws Exception
	 */
	public int addSentMsg(DataRow dataRow) throws Exception
	{
		try
		{
			// Uses the one-argument getSeqValue and parses the result as an int. A non-numeric
			// value or any insert failure is logged and turned into a return of 0, so callers must
			// treat 0 as failure instead of expecting an exception.
			int msg_id = Integer.parseInt(getSeqValue("T_WEIXIN_MESSAGE_SENT"));
			dataRow.set("msg_id", msg_id);
			getJdbcTemplate(Constants.WEIXIN_DB).insert("T_WEIXIN_MESSAGE_SENT", dataRow);
			return msg_id;
		}
		catch (Exception e)
		{
			logger.error("", e);
			return 0;
		}
	}

	/**
	 * 编辑消息
	 * 
	 */
	public void editSentMsg(DataRow data)
	{
		// Updates T_WEIXIN_MESSAGE_SENT from the row's fields where msg_id equals the row's own
		// msg_id. There is no transaction or catch here, so any unchecked exception from update
		// reaches the caller.
		getJdbcTemplate(Constants.WEIXIN_DB).update("T_WEIXIN_MESSAGE_SENT", data, "msg_id", data.getString("msg_id"));
	}

	/**
	 * 发布图文消息
	 * 
	 * @param msg
	 *            消息对象
	 * @param contents
	 *            图文内容对象集合
	 * @throws Exception
	 */
	public void toPublishSentMsg(DataRow msg, List<DataRow> contents) throws Exception
	{
		// Refuses with the message "提审失败" when msg is missing or contents is null or empty, so the
		// method only proceeds with at least one content row.
		if (msg == null || contents == null || contents.size() <= 0)
		{
			throw new Exception("提审失败");
		}
		Session session = null;
		try
		{
			if (msg == null)
			{
				return;
			}
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			String msgId = msg.getString("msg_id");
			// Only msg_state "1" and msg_type go to the header; other fields of msg are not
			// written, unlike editMessageContent, which writes the whole row.
			DataRow dr = new DataRow();
			dr.set("msg_state", "1");
			dr.set("msg_type", msg.getString("msg_type"));
			session.update("T_WEIXIN_MESSAGE_SENT", dr, "msg_id", msgId);
			// Content rows are replaced the same way as in editMessageContent, inside the same
			// transaction as the state change.
			session.update("DELETE FROM T_WEIXIN_MESSAGE_CONTENT WHERE MSG_ID = ? AND MSG_TYPE = 1 ",
					new Object[] { msgId });
			if (contents != null && contents.size() > 0)
			{
				for (DataRow content : contents)
				{
					String seri_num = getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_MESSAGE_CONTENT");
					content.set("seri_num", seri_num);
					content.set("msg_id", msgId);
					content.set("msg_type", "1");
					content.set("create_date", DateHelper.formatDate(new Date()));
					content.set("orderline", seri_num);
					session.insert("T_WEIXIN_MESSAGE_CONTENT", content);
				}
			}
			session.commitTrans();
		}
		catch (Exception e)
		{
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}
		finally
		{
			if (session != null)
			{
				session.close();
				session = null;
			}
		}
	}
}
