/*
 * Reads and writes the template tables of the WEIXIN_DB database: templates, their parameters and
 * relations, send records, push users, and the outgoing message queue. Writes that touch several
 * rows or tables open a Session and run begin, work, commit, roll back on failure, and close in
 * finally. Single statements go through a new JdbcTemplate on each call. insertMsg checks the
 * template, the customer and the supplied parameters, then builds the JSON payload and the
 * rendered text. addTemplateMsg then stores these as a queue row and a content row in one
 * transaction. The delete methods remove child rows before the parent row inside the same
 * transaction.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.alibaba.fastjson.JSONObject;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.base.beans.ResultMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TemplateMsgService extends BaseService {
	private final Logger logger = Logger.getLogger(TemplateMsgService.class);
    public TemplateMsgService() {
    }

    /**
     * Deletes the relation rows linking one template to the given parameter ids in one
     * transaction. Any failure is rolled back, logged and rethrown wrapped in a new Exception.
     */
    public void delMessageParam(String[] param_id, String template_id)
            throws Exception {
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        List valList = null;
        try {
            session.beginTrans();
            valList = new ArrayList();
            // "where 1=1" lets each condition be appended with a leading "and".
            StringBuffer sqlBuffer = new StringBuffer(
                    " delete from T_WEIXIN_TEMPLATE_RELATION " +
                    " where 1=1 ");

            sqlBuffer.append(" and  template_id=?");
            valList.add(template_id);
            sqlBuffer.append(" and param_id in (");

            // Emits one placeholder per id and closes the parenthesis on the last one. For
            // {"a","b","c"} it appends " ?, ?, ?)" and valList becomes [template_id, a, b, c],
            // matching placeholder order.
            for (int i = 0; i < param_id.length; i++) {
                if (i == param_id.length - 1) {
                    sqlBuffer.append(" ?)");
                } else {
                    sqlBuffer.append(" ?,");
                }
                valList.add(param_id[i]);
            }
            session.update(sqlBuffer.toString(), valList.toArray());
            session.commitTrans();
        } catch (Exception e) {
            session.rollbackTrans();
            this.logger.error("", e);

            throw new Exception(e);
        } finally {
            // Closing in finally releases the session whether the commit or the rollback path ran.
            if (session != null) {
                session.close();
                session = null;
            }
        }
    }

    /**
     * Returns true only after the commit. Any exception is rolled back and logged, and false is
     * returned instead of throwing.
     */
    public boolean deleteTemplate(String id) {
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        try {
            session.beginTrans();
            session.delete("t_weixin_template", "template_id", id);
            session.commitTrans();
            return true;
        } catch (Exception e) {
            session.rollbackTrans();
            this.logger.error("", e);
        } finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
        return false;
    }

    /**
     * Inserts one relation row per parameter id, numbering orderline 1, 2, 3 in array order. For
     * {"p7","p9"} the rows are (p7,1) and (p9,2). The single DataRow is reused: template_id is set
     * once and param_id and orderline are overwritten on each pass. All inserts commit together or
     * are rolled back together.
     */
    public void addMessageParam(String template_id, String[] param_id)
            throws Exception {
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        try {
            session.beginTrans();
            DataRow data = new DataRow();
            data.set("template_id", template_id);
            int i = 1;
            for (String userId : param_id) {
                data.set("param_id", userId);
                data.set("orderline", i);
                session.insert("T_WEIXIN_TEMPLATE_RELATION", data);
                i++;
            }
            session.commitTrans();
        } catch (Exception e) {
            session.rollbackTrans();
            this.logger.error("", e);

            throw new Exception(e);
        } finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
    }

    /**
     * Each call builds a fresh JdbcTemplate on WEIXIN_DB, so the service keeps no connection state
     * between calls.
     */
    private JdbcTemplate getWeixinJdbcTemplate() {
        return new JdbcTemplate(Constants.WEIXIN_DB);
    }

    /**
     * One more than the highest orderline across all relation rows, whatever their template.
     */
    public Integer queryOrderLine() {
        return Integer.valueOf(getWeixinJdbcTemplate().queryInt(
                " select max(orderline) from T_WEIXIN_TEMPLATE_RELATION") + 1);
    }

    /**
     * The LEFT JOIN keeps the template row even when no library entry has its key; name, content
     * and remark then come back empty. A match needs both the template id and the owning account
     * pk.
     */
    public DataRow findTemplateInfo(String templateId,String weixinpk) {
        String sql = "SELECT T1.TEMPLATE_ID,L.TEMPLATE_NAME,L.TEMPLATE_CONTENT,L.REMARK FROM T_WEIXIN_TEMPLATE T1 LEFT JOIN T_WEIXIN_TEMPLATE_LIBRARY L ON L.TEMPLATE_KEY=T1.TEMPLATE_KEY WHERE T1.TEMPLATE_ID = ? AND T1.WEIXIN_PK=? ";
        return getWeixinJdbcTemplate().queryMap(
                sql, new Object[] { templateId,weixinpk });
    }

    /**
     * Parameters are reached through the template's template_key, not its id, so templates sharing
     * a key share parameters. They are ordered by param_id.
     */
    public List findTemplateParam(String template_id) {
        String sql = "select a.* from t_weixin_template_param a,t_weixin_template b where a.template_key = b.template_key and b.template_id=? order by a.param_id asc";
        return getWeixinJdbcTemplate()
                .query(sql, new Object[] { template_id });
    }

    /**
     * Takes the id from the table's sequence, overwriting any id already in send.
     */
    public void addTemplateMsgSend(DataRow send) throws Exception {
        send.set("id",
                getSeqValue("T_WEIXIN_TEMPLATE_SEND"));
        getWeixinJdbcTemplate().insert("T_WEIXIN_TEMPLATE_SEND", send);
    }

    public void editTemplateMsgSend(DataRow send) throws Exception {
        getWeixinJdbcTemplate().update("T_WEIXIN_TEMPLATE_SEND", send, "id",
                send.getString("id"));
    }

    /**
     * Splits customIds on commas and inserts one push-user row per id under the same msg_id. Every
     * row shares one create_date, computed once, but each gets its own seri_id from the sequence.
     * For "11,12" two rows are written in one transaction.
     */
    public void addPushUser(DataRow data) throws Exception {
        Session session = null;
        try {
            session = SessionFactory.getSession(Constants.WEIXIN_DB);
            session.beginTrans();
            DataRow pushUser = new DataRow();
            pushUser.set("msg_id", data.getString("msg_id"));
            pushUser.set("create_date", DateHelper.formatDate(new Date()));
            String[] customIds = StringHelper.split(data.getString("customIds"),
                    ",");
            for (String customerId : customIds) {
                pushUser.set("customer_id", customerId);
                pushUser.set("seri_id",
                        getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_TEMPLATE_PUSH_USER"));
                this.logger.info(pushUser.toString());
                session.insert("T_WEIXIN_TEMPLATE_PUSH_USER", pushUser);
            }
            session.commitTrans();
        } catch (Exception e) {
            // session stays null if getSession threw, so rollback is only attempted on a real
            // session.
            if (session != null) session.rollbackTrans();
            this.logger.error("", e);

            throw new Exception(e);
        } finally {
            if (session != null) {
                session.close();
                session = null;
            }
        }
    }

    /**
     * The inner joins yield one row per push user whose customer and template both exist, pairing
     * the send content with that customer's openid.
     */
    public List findTemplateSend(String id) {
        String sql = "SELECT T1.TEMPLATE_ID,T1.SEND_STATE,T1.TEMPLATE_CONTENT,T1.LINK_URL,T3.OPENID,T4.WEIXIN_TEMPLATE_MARK FROM T_WEIXIN_TEMPLATE_SEND T1,T_WEIXIN_TEMPLATE_PUSH_USER T2,T_WEIXIN_CUSTOMER T3, T_WEIXIN_TEMPLATE T4 WHERE T1.ID = T2.MSG_ID AND T2.CUSTOMER_ID = T3.ID AND T1.TEMPLATE_ID = T4.TEMPLATE_ID AND T1.ID = ?";
        return getWeixinJdbcTemplate().query(sql, new Object[] { id });
    }

    /**
     * Parses templateContent as a JSON object and maps each parameter mark of the template to its
     * string value there. With content {"first":"Hi"} and marks first and remark, the result is
     * {first=Hi, remark=null}, since fastjson's getString returns null for an absent key.
     */
    public Map getDealTemplateParam(String templateContent,
            String templateMark, String templateId) throws Exception {
        JSONObject json = JSONObject.parseObject(templateContent);
        Map sendMap = new HashMap();
        List paramList = findTemplateParam(templateId);
        if ((paramList != null) && (paramList.size() > 0)) {
            for (int i = 0; i < paramList.size(); i++) {
                DataRow data = (DataRow) paramList.get(i);
                sendMap.put(data.getString("param_mark"), json.getString(data
                        .getString("param_mark")));
            }
        }
        return sendMap;
    }

    /**
     * Updates the T_WEIXIN_TEMPLATE_SEND row whose id matches, the same statement as
     * editTemplateMsgSend.
     */
    public void editTemplate(DataRow data) {
        getWeixinJdbcTemplate().update("T_WEIXIN_TEMPLATE_SEND", data, "id",
                data.getString("id"));
    }

    public DataRow findTemplate(String id) {
        String sql = "select * from T_WEIXIN_TEMPLATE_SEND t where t.id=?";
        return getWeixinJdbcTemplate().queryMap(sql, new Object[] { id });
    }

    /**
     * The library content is aliased as CONTENT, which insertMsg reads back as "content".
     */
    public DataRow findTemplateMsg(String id) {
        String sql =
                "SELECT T.*,B.TEMPLATE_CONTENT AS CONTENT "
                + "FROM T_WEIXIN_TEMPLATE T "
                + "LEFT JOIN T_WEIXIN_TEMPLATE_LIBRARY B "
                + "ON B.TEMPLATE_KEY = T.TEMPLATE_KEY "
                + "WHERE T.TEMPLATE_ID=?";
        return getWeixinJdbcTemplate().queryMap(sql, new Object[] { id });
    }
    /**
     * 根据公众号主键和openId 查询客户数据
     * @param weixinPk
     * @param openId
     * @return
     */
    private DataRow findCustomer(String weixinPk,String openId) {
        String sql = "select * from t_weixin_customer t where t.public_weixin_pk=? and t.openid=?";
        return getWeixinJdbcTemplate().queryMap(sql, new Object[]{weixinPk , openId});
    }

    /**
     * Same query as findTemplateParam: parameters via the template's key, ordered by param_id.
     */
    public List findTemplateMsgParam(String id) {
        String sql = "select a.* from t_weixin_template_param a,t_weixin_template b where a.template_key = b.template_key and b.template_id=? order by a.param_id asc";
        return getWeixinJdbcTemplate().query(sql, new Object[] { id });
    }

    /**
     * <p>Title: insertMsg</p>
     * <p>Description: 插入模板消息</p>
     * @param templateId	消息模板ID  String
     * @param data	模板消息内容，按参数定义传入，map传入，以参数标记为key，value为参数值  Map<String,String>
     * @param openId	接收模板消息的客户openid  String
     * @param url	定向跳转地址 String
     */
	public ResultMsg insertMsg(String templateId, Map<String,String> data, String openId, String url) {
		// The checks run in order and stop at the first failure: errorNo 1 for an unknown
		// template, 2 for a missing customer or one with state "1", and 3 for a missing parameter.
		// On success 0 means the message was queued and -1 means the insert failed.
		DataRow template = findTemplateMsg(templateId);
		ResultMsg resultMsg = new ResultMsg();
		if (template == null) {
			resultMsg.setErrorMsg("未知的模板");
			resultMsg.setErrorNo(1);
			return resultMsg ;
		}
		// Null or empty library content becomes "", so the placeholder replacements below always
		// have a string to work on.
		String content = template.getString("content");
		if (StringHelper.isEmpty(content)) {
			content = "";
		}
		// The customer is looked up under the template's own account pk, so the openid must belong
		// to that account.
		DataRow customer = findCustomer(template.getString("weixin_pk"), openId);
		if (customer == null || "1".equals(customer.getString("state"))) {
			resultMsg.setErrorMsg("未找到发送客户，或发送客户状态非法");
			resultMsg.setErrorNo(2);
			return resultMsg ;
		}
		// Every parameter is checked before anything is built, so incomplete data never reaches
		// the queue.
		List paramList = findTemplateMsgParam(templateId);
		Iterator iter = paramList.iterator();
		while(iter.hasNext()) {
			DataRow param = (DataRow)iter.next();
			if (! data.keySet().contains(param.getString("param_mark"))) {
				resultMsg.setErrorMsg("发送数据非法，未包含字段：" + param.getString("param_mark"));
				resultMsg.setErrorNo(3);
				return resultMsg ;
			} 
		}
		// The second pass builds {mark:{value,color}} and fills placeholders. For mark "first",
		// data first="Hello" and content "{{first.DATA}}!", it yields "Hello!" and sent_data
		// {"first":{"value":"Hello","color":…}}.
		JSONObject jsonData = new JSONObject();
		Iterator iterator = paramList.iterator();
		while(iterator.hasNext()) {
			DataRow param = (DataRow)iterator.next();
			JSONObject tmp = new JSONObject();
			String param_mark = param.getString("param_mark");
			tmp.put("value", data.get(param_mark));
			tmp.put("color", param.getString("color"));
			content = content.replace("{{" + param_mark + ".DATA}}", data.get(param_mark));
			jsonData.put(param_mark, tmp);
		}
		
		DataRow insertData = new DataRow();
		insertData.set("template_id", templateId);
		insertData.set("weixin_template_mark", template.getString("weixin_template_mark"));
		insertData.set("touser", openId);
		insertData.set("sent_data", jsonData.toString());
		insertData.set("msg_content",content);
		// Every new queue entry starts in state "0".
		insertData.set("state", "0");
		insertData.set("create_date", DateHelper.formatDate(new Date()));
		insertData.set("link_url", url);
		insertData.set("weixin_pk", template.getString("weixin_pk")); 
		// addTemplateMsg catches its own errors and reports only through this boolean.
		boolean flag = addTemplateMsg(insertData);
		if (flag) {
			resultMsg.setErrorMsg("模板消息插入成功");
			resultMsg.setErrorNo(0);
		}
		else {
			resultMsg.setErrorMsg("模板消息插入失败");
			resultMsg.setErrorNo(-1);
		}
		return resultMsg ;
	}

	/**
	 *
	 * <p>Title: addTemplateMsg</p>
	 * <p>Description: 向消息模板发送队列插入数据</p>
	 * @param insertData
	 */
	public boolean addTemplateMsg(DataRow insertData) {
		// Splits insertData into a queue row, holding everything except sent_data and msg_content,
		// and a content row with the same queue_id. Both are inserted in one transaction, so
		// neither exists without the other. Returns false after a rollback.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			// 开启事务
			session.beginTrans();
			//主表数据对象
			DataRow queue = new DataRow();
			// The fields are copied so that insertData still holds sent_data and msg_content for
			// the content row after the removals below.
			queue.putAll(insertData);
			//生成消息队列ID
			String id = getSeqValue(Constants.WEIXIN_DB, "t_weixin_template_queue");
			queue.set("queue_id", id);
			queue.remove("sent_data");
			queue.remove("msg_content");
			//插入队列
			session.insert("t_weixin_template_queue", queue);
			//详细数据表对象
			DataRow content = new DataRow();
			content.set("queue_id", queue.get("queue_id"));
			content.set("sent_data", insertData.get("sent_data"));
			content.set("msg_content", insertData.get("msg_content"));
			//插入队列详细内容
			session.insert("t_weixin_template_content", content);
			// 事务提交
			session.commitTrans();
			return true;
		} catch (Exception e) {
			session.rollbackTrans();
			this.logger.error("", e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
		
		return false;
	}

	/**
	 * 
	 * <p>Title: deleteTemplateSend</p>
	 * <p>Description: 删除发送历史</p>
	 * @param id void
	 */
	public void deleteTemplateSend(String id) {
		// Push users are removed before their send record in one transaction. A failure is rolled
		// back and logged but not rethrown, so the caller gets no signal.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			// 开启事务
			session.beginTrans();
			session.update ( "DELETE FROM T_WEIXIN_TEMPLATE_PUSH_USER " +
					"WHERE MSG_ID=?" ,new Object[]{id});
			session.delete("T_WEIXIN_TEMPLATE_SEND", "id", id);
			// 事务提交
			session.commitTrans();
		} catch (Exception e) {
			session.rollbackTrans();
			this.logger.error("", e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
		
	}

	/**
	 * 
	 * <p>Title: deleteTemplateQueue</p>
	 * <p>Description: 删除消息发送队列历史</p>
	 * @param id void
	 */
	public void deleteTemplateQueue(String id) {
		// Content rows are removed before the queue row they reference, in one transaction.
		// Failures are only logged.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			// 开启事务
			session.beginTrans();
			session.update ( "DELETE FROM T_WEIXIN_TEMPLATE_CONTENT " +
					"WHERE QUEUE_ID=?" ,new Object[]{id});
			session.delete("T_WEIXIN_TEMPLATE_QUEUE", "queue_id", id);
			// 事务提交
			session.commitTrans();
		} catch (Exception e) {
			session.rollbackTrans();
			this.logger.error("", e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
		}
		
	}
	
	/**
	 *
	 * <p>Title: isTemplateByWeiXinPk</p>
	 * <p>Description: 判断公众号下是否已存在该类型的模板 </p>
	 */
	public boolean isTemplateByWeiXinPk(String template_key,String weixinpk){
		// True when at least one template with this key already exists under the account.
		String sql="SELECT COUNT(*) FROM T_WEIXIN_TEMPLATE T WHERE T.WEIXIN_PK=? AND T.TEMPLATE_KEY=?";
		int mun=getWeixinJdbcTemplate().queryInt(sql, new Object[]{weixinpk,template_key});
		return mun>0;
	}

	/**
	 * <p>Title: addTemplate</p>
	 * <p>Description: 新增模板消息 </p>
	 * @param template
	 */
	public boolean addTemplate(DataRow template) {
		try{
			// The template_id comes from the sequence and overwrites any given value. Any failure
			// is logged and gives false.
			template.set("template_id",getSeqValue("T_WEIXIN_TEMPLATE"));
			getWeixinJdbcTemplate().insert("T_WEIXIN_TEMPLATE",template);
			return true;
		}catch (Exception e){
			logger.error("",e);
			return false;
		}
	}


    /**
     *
     * <p>Title: groupSendTemplate</p>
     * <p>Description: 分组推送模板消息</p>
     * @param id
     */
    public boolean groupSendTemplate(String id) {
        try {
            logger.info("分组推送模板消息id="+id);
            // Only sets SEND_STATE=1 on the send record. The row count is not checked, so true is
            // returned even if no row has this id.
            String sql = "UPDATE T_WEIXIN_TEMPLATE_SEND T SET T.SEND_STATE=1 WHERE T.ID = ?";
                 getWeixinJdbcTemplate().update(sql ,new Object[]{id});
            return true ;
        } catch (Exception e) {
            logger.error("", e);
        }
        return false;
    }

    /**
     * 根据发送记录ID查询待发布的模板消息及公众号信息
     *
     * @param sendId
     * @return
     */
    public DataRow findPublishMsgById(String sendId) {
        // Stays null when sendId is empty or when the query throws.
        DataRow sentSmsDate = null;
        try {

            if (StringHelper.isNotEmpty(sendId)) {
                // The inner joins require the send record's account and template to both exist.
                // The result carries the account credentials needed for publishing.
                String sql = "SELECT A.ID,A.TEMPLATE_ID,A.WEIXIN_PK,A.TEMPLATE_CONTENT,A.LINK_URL,A.PUSH_OBJECT,A.GROUP_ID,B.APPID,B.APPSECRET,B.VERIFY,B.ACCOUNT_TYPE,C.WEIXIN_TEMPLATE_MARK,C.TEMPLATE_KEY FROM T_WEIXIN_TEMPLATE_SEND A INNER JOIN T_WEIXIN_PUBLIC_ACCOUNT B ON A.WEIXIN_PK = B.WEIXIN_PK INNER JOIN T_WEIXIN_TEMPLATE C ON A.TEMPLATE_ID=C.TEMPLATE_ID WHERE 1=1  AND A.ID = ? ";
                sentSmsDate = getWeixinJdbcTemplate().queryMap(sql, new Object[]{sendId});

            }
        } catch (Exception e) {
            logger.error("", e);
        }
        return sentSmsDate;
    }
    /**
     * 查询分组下的用户数
     * 
     * @return
     */
    public int findGroupCustomerCount(String groupId) {
    	// Counts only customers with STATE=0 who are members of the group.
    	String sql = "SELECT COUNT(*) FROM T_WEIXIN_CUSTOMER T ,T_WEIXIN_CUSTOMER_GROUP_USER B WHERE T.STATE=0 AND T.ID=B.CUSTOMER_ID AND B.GROUP_ID=?";
        return getWeixinJdbcTemplate().queryInt(sql.toString(),
                new Object[] { groupId });
    }
    /**
     * 查询所有用户数
     * @param weixin_pk
     * @return
     */
    public int findSendCustomerCount(String weixin_pk) {
    	String sql = "SELECT COUNT(*) FROM T_WEIXIN_CUSTOMER T WHERE T.STATE=0 AND T.PUBLIC_WEIXIN_PK=?";
        return getWeixinJdbcTemplate().queryInt(sql.toString(),
                new Object[] { weixin_pk });
    }
    /**
     * 绑定的用户
     * @param weixin_pk
     * @return
     */
    public int findBindCustomerCount(String weixin_pk) {
    	// Bound means STATE=0 with a non-null ZJ_ACCOUNT, within the account.
    	String sql = "SELECT COUNT(*) FROM T_WEIXIN_CUSTOMER T WHERE T.STATE=0 AND T.ZJ_ACCOUNT IS NOT NULL AND T.PUBLIC_WEIXIN_PK=?";
        return getWeixinJdbcTemplate().queryInt(sql.toString(),
                new Object[] { weixin_pk });
    }
    
    /**
     * 查询已发送用户数
     * @param msg_id
     * @return
     */
    public int findMsgCustomerCount(String msg_id) {
    	// Counts push-user rows of the message whose customer still has STATE=0.
    	String sql = "SELECT COUNT(*) FROM T_WEIXIN_TEMPLATE_PUSH_USER T2,T_WEIXIN_CUSTOMER T3 WHERE T2.CUSTOMER_ID = T3.ID AND T3.STATE=0 AND T2.MSG_ID =?";
        return getWeixinJdbcTemplate().queryInt(sql.toString(),
                new Object[] { msg_id });
    }
}
