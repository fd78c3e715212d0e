/*
 * Reads and writes Weixin message data through one JdbcTemplate built in the constructor. It finds
 * a customer's latest message time, inserts outgoing messages and chat records under
 * sequence-generated keys, sets a message's state to 2, and loads account and customer rows.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.weixin.base.Constants;

public class ReplyMsgService extends BaseService
{
	private JdbcTemplate jdbcTemplate = null;
	
	public ReplyMsgService() {
		super();
		jdbcTemplate = new JdbcTemplate(Constants.WEIXIN_DB);
	}
	
	//查询客户最后会话时间
	public String findMaxChatMessageTime(String openId, String weixinPk)
	{
		// msg_type=0 limits the lookup to that message type, and max gives the latest create_time
		// for this customer on this account.
		String sql = "select max(t.create_time) from t_weixin_message t where t.open_id=? and t.public_weixin_pk=? and t.msg_type=0";
		return jdbcTemplate.queryString(sql, new Object[]{openId, weixinPk});
	}
	
	//发送信息插入信息表
	public void addReplyMsg(DataRow data)
	{
		// getSeqValue from BaseService supplies the key, which is written into the caller's
		// DataRow, so the caller can read the new id after the call.
		String id = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message");
		data.set("id", id);
		jdbcTemplate.insert("t_weixin_message", data);
	}
	
	//更新消息状态
	public void updateMessageState(String id)
	{
		// State is set to 2 whatever its current value.
		String sql="update t_weixin_message t set t.state=2 where t.id=?";
		jdbcTemplate.update(sql, new Object[]{id});
	}
	
	//根据公众号找到公众号信息
	public DataRow findPublicAccountByWeixinPk(String weixinPk)
	{
		String sql="select * from  t_weixin_public_account t where t.weixin_pk = ?";
		return jdbcTemplate.queryMap(sql, new Object[]{weixinPk});	
	}
	
	//根据公众号找到用户信息
	public DataRow findCustomer(String weixinPk,String openId)
	{
		String sql="select * from t_weixin_customer t where t.public_weixin_pk=? and t.openid=?";
		return jdbcTemplate.queryMap(sql, new Object[]{weixinPk,openId});
	}
	
	//发送信息插入聊天记录表
	public void addChat(DataRow data)
	{
		// Chat records take their sequence key in seri_num instead of id.
		String seriNum = getSeqValue(Constants.WEIXIN_DB, "t_weixin_leave_msg");
		data.set("seri_num", seriNum);
		jdbcTemplate.insert("t_weixin_leave_msg", data);
	}
}
