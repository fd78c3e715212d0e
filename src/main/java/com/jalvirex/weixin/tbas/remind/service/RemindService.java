/*
 * Turns a remind request into a queued template message. insertMsg loads the account's template
 * and its content text, checks the recipient customer and verifies that the data map holds every
 * template parameter. It then builds a JSON payload, fills the content placeholders and hands the
 * row to addTemplateMsg. addTemplateMsg writes a queue row and a linked content row in one
 * transaction on the weixin database. findTemplateMsg and findTemplateMsgParam are the two lookups
 * that drive this flow, and each outcome is reported as a ResultMsg error number: 0 for success, 1
 * to 5 for the failing stage.
 */
package com.jalvirex.weixin.tbas.remind.service;

import com.alibaba.fastjson.JSONObject;
import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.remind.beans.RemindQueue;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemindService extends WeixinTBASService {
    /**
     * insertMsg:(插入模板信息). <br/>
     */
    public ResultMsg insertMsg(RemindQueue remind) {
        // The template is looked up by account and key; when it is absent, nothing else is checked
        // and code 1 is returned.
        DataRow template = this.findTemplateMsg(remind.getWeixinpk(), remind.getKey());
        ResultMsg resultMsg = new ResultMsg();
        if (template == null) {
            resultMsg.setErrorNo(1);
            resultMsg.setErrorMsg("未知的模板,请确认公众账号已配置了该模板消息！");
            return resultMsg;
        }
        // Content comes from a left join, so it can be missing; setting it to an empty string
        // keeps the later placeholder replacement from running on null.
        String content = template.getString("content");
        if (StringHelper.isEmpty(content)) {
            content = "";
        }
        String templateId = template.getString("template_id");
        DataRow customer =this.getCustomer(remind.getWeixinpk(), remind.getOpenId());
        // A customer whose state is "1" is refused the same way as a missing one, with code 2.
        if (customer == null || "1".equals(customer.getString("state"))) {
            resultMsg.setErrorNo(2);
            resultMsg.setErrorMsg("未找到发送客户，或发送客户状态非法");
            return resultMsg;
        }

        // The parameter rows are walked twice. This first pass only validates, so no JSON or
        // content is built when a key is missing, and the error names the first absent param_mark.
        // Any key that is present passes, whatever its value.
        List<?> paramList = this.findTemplateMsgParam(remind.getKey());
        Iterator<?> iter = paramList.iterator();
        while (iter.hasNext()) {
            DataRow param = (DataRow) iter.next();
            if (!remind.getData().keySet().contains(param.getString("param_mark"))) {
                resultMsg.setErrorNo(3);
                resultMsg.setErrorMsg("数据不全，未包含字段：" + param.getString("param_mark"));
                return resultMsg;
            }
        }
        JSONObject jsonData = new JSONObject();
        // Each parameter becomes an entry mark -> {value, color} and replaces its placeholder in
        // the content; for mark keyword1 with value "100", "{{keyword1.DATA}}" becomes "100". The
        // cast requires each data value to be a CharSequence.
        for (Iterator<?> iterator = paramList.iterator(); iterator.hasNext();) {
            DataRow param = (DataRow) iterator.next();
            JSONObject tmp = new JSONObject();
            String param_mark = param.getString("param_mark");
            tmp.put("value", remind.getData().get(param_mark));
            content = content.replace("{{" + param_mark + ".DATA}}", (CharSequence) remind.getData().get(param_mark));
            tmp.put("color", param.getString("color"));
            jsonData.put(param.getString("param_mark"), tmp);
        }
        // weixin_pk is copied from the template row rather than the request, and state "0" marks
        // the message as not yet sent; addTemplateMsg later moves sent_data and msg_content into a
        // separate table.
        DataRow insertData = new DataRow();
        insertData.set("template_id", templateId);
        insertData.set("weixin_template_mark", template.getString("weixin_template_mark"));
        insertData.set("touser", remind.getOpenId());
        insertData.set("sent_data", jsonData.toString());
        insertData.set("msg_content", content);
        insertData.set("state", "0");// 未发送
        insertData.set("create_date", DateHelper.formatDate(new Date()));
        insertData.set("link_url", remind.getUrl());
        insertData.set("weixin_pk", template.getString("weixin_pk"));
        insertData.set("serial_num", remind.getSerial_num());
        boolean flag = false;
        // A false return from addTemplateMsg gives code 4, and an exception escaping it gives code
        // 5 with the exception's message.
        try {
            flag = this.addTemplateMsg(insertData);
            if (flag) {
                resultMsg.setErrorMsg("模板消息添加成功");
                resultMsg.setErrorNo(0);
            } else {
                resultMsg.setErrorMsg("模板消息添加失败");
                resultMsg.setErrorNo(4);
            }
        } catch (Exception e) {
            resultMsg.setErrorMsg("添加模板消息异常:" + e.getMessage());
            resultMsg.setErrorNo(5);
        }
        return resultMsg;
    }

    /**
     * 
     * insertMsg:(插入模板信息). <br/>
     */
    public ResultMsg insertMsg(String weixinpk, String key, Map<String, String> data, String openId, String url) {
        // Follows the same steps and error codes as the RemindQueue overload but reads explicit
        // arguments; the inserted row gets no serial_num here, and data values are already
        // strings, so no cast is needed.
        DataRow template = this.findTemplateMsg(weixinpk, key);
        ResultMsg resultMsg = new ResultMsg();
        if (template == null) {
            resultMsg.setErrorNo(1);
            resultMsg.setErrorMsg("未知的模板,请确认公众账号已配置了该模板消息！");
            return resultMsg;
        }
        String content = template.getString("content");
        if (StringHelper.isEmpty(content)) {
            content = "";
        }
        String templateId = template.getString("template_id");
        DataRow customer =this.getCustomer(weixinpk, openId);
        if (customer == null || "1".equals(customer.getString("state"))) {
            resultMsg.setErrorNo(2);
            resultMsg.setErrorMsg("未找到发送客户，或发送客户状态非法");
            return resultMsg;
        }
        List<?> paramList = this.findTemplateMsgParam(key);
        Iterator<?> iter = paramList.iterator();
        while (iter.hasNext()) {
            DataRow param = (DataRow) iter.next();
            if (!data.keySet().contains(param.getString("param_mark"))) {
                resultMsg.setErrorNo(3);
                resultMsg.setErrorMsg("数据不全，未包含字段：" + param.getString("param_mark"));
                return resultMsg;
            }
        }
        JSONObject jsonData = new JSONObject();
        for (Iterator<?> iterator = paramList.iterator(); iterator.hasNext();) {
            DataRow param = (DataRow) iterator.next();
            JSONObject tmp = new JSONObject();
            String param_mark = param.getString("param_mark");
            tmp.put("value", data.get(param_mark));
            content = content.replace("{{" + param_mark + ".DATA}}", data.get(param_mark));
            tmp.put("color", param.getString("color"));
            jsonData.put(param.getString("param_mark"), tmp);
        }
        DataRow insertData = new DataRow();
        insertData.set("template_id", templateId);
        insertData.set("weixin_template_mark", template.getString("weixin_template_mark"));
        insertData.set("touser", openId);
        insertData.set("sent_data", jsonData.toString());
        insertData.set("msg_content", content);
        insertData.set("state", "0");// 未发送
        insertData.set("create_date", DateHelper.formatDate(new Date()));
        insertData.set("link_url", url);
        insertData.set("weixin_pk", template.getString("weixin_pk"));
        boolean flag = false;
        try {
            flag = this.addTemplateMsg(insertData);
            if (flag) {
                resultMsg.setErrorMsg("模板消息添加成功");
                resultMsg.setErrorNo(0);
            } else {
                resultMsg.setErrorMsg("模板消息添加失败");
                resultMsg.setErrorNo(4);
            }
        } catch (Exception e) {
            resultMsg.setErrorMsg("添加模板消息异常:" + e.getMessage());
            resultMsg.setErrorNo(5);
        }
        return resultMsg;
    }

    /**
     * addTemplateMsg:(向数据库添加模板信息). <br/>
     */
    private boolean addTemplateMsg(DataRow insertData) throws Exception {
        // Both inserts share one transaction, so a queue row is committed only together with its
        // content row.
        logger.info("************************开始执行模板插入功能**************************************");
        Session session = getSession(Constants.WEIXIN_DB);
        try {
            session.beginTrans();
            DataRow queue = new DataRow();
            // The queue row is a copy of insertData without sent_data and msg_content, which go
            // only to the content table; the id from getSeqValue fills queue_id.
            queue.putAll(insertData);
            String id = this.getSeqValue("T_WEIXIN_TEMPLATE_QUEUE");
            queue.set("queue_id", id);
            queue.remove("sent_data");
            queue.remove("msg_content");
            session.insert("T_WEIXIN_TEMPLATE_QUEUE", queue);
            logger.info("插入表【T_WEIXIN_TEMPLATE_QUEUE】的值是：" + queue);
            String isAutoIncrement = Configuration.getString("system.isAutoIncrement");
            // 是否为自增策略
            if (isAutoIncrement.equals("1")) {
                id = session.getGeneratedKeys();
            }
            DataRow content = new DataRow();
            content.set("queue_id", id);
            content.set("sent_data", insertData.get("sent_data"));
            content.set("msg_content", insertData.get("msg_content"));
            session.insert("T_WEIXIN_TEMPLATE_CONTENT", content);
            logger.info("插入表【T_WEIXIN_TEMPLATE_CONTENT】的值是：" + content);
            session.commitTrans();
            return true;
        } catch (Exception e) {
            logger.error("插入模板信息出错：" + e.getMessage());
            session.rollbackTrans();
        } finally {
            // The session is closed on every path, after either commit or rollback.
            if (session != null) {
                session.close();
            }
        }
        return false;
    }

    /**
     * findTemplateMsgParam:(查询模板参数). <br/>
     */
    public List findTemplateMsgParam(String key) {
        // Parameters are selected only by template key and not by account, so every account using
        // the same key shares one parameter list and its colours.
        String sql = "SELECT * FROM T_WEIXIN_TEMPLATE_PARAM WHERE TEMPLATE_KEY = ? ";
        return this.weixinJdbcTemplate.query(sql, new Object[] { key });
    }

    /**
     *
     * findTemplateMsg:(查询模板). <br/>
     */
    public DataRow findTemplateMsg(String weixinpk, String key) {
        // The left join keeps a template that has no library row, with CONTENT then empty; the
        // template row itself must match both the key and the account, and insertMsg treats a null
        // result as an unknown template.
        String sql = "SELECT T.*,B.TEMPLATE_CONTENT AS CONTENT FROM T_WEIXIN_TEMPLATE T LEFT JOIN T_WEIXIN_TEMPLATE_LIBRARY B ON B.TEMPLATE_KEY = T.TEMPLATE_KEY WHERE T.TEMPLATE_KEY=? AND WEIXIN_PK=?";
        return this.weixinJdbcTemplate.queryMap(sql, new Object[] { key, weixinpk });
    }

}
