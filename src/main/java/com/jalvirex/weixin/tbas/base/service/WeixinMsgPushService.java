/*
 * Read-only lookups for broadcast push messages, all through weixinJdbcTemplate. They fetch the
 * message row itself, its recipients, the customers of a group, and its text, image-text or
 * content records. None of the methods writes.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 推送信息队列服务
 *
 */
public class WeixinMsgPushService extends WeixinTBASService{
	private Logger logger=Logger.getLogger(WeixinMsgPushService.class);
	/**
	 * 获取微信待发送信息
	 * @param msgId
	 * @return
	 */
	public List findMsgPush(String msgId){
		// An empty msgId leaves only 1=1, so every push message is returned.
		StringBuffer sql = new StringBuffer(" SELECT * FROM T_WEIXIN_MESSAGE_PUSH T WHERE 1=1 ");
		List arg = new ArrayList();
		if(StringHelper.isNotEmpty(msgId)){
			sql.append(" AND T.MSG_ID = ? ");
			arg.add(msgId);
		}
		return weixinJdbcTemplate.query(sql.toString(),arg.toArray());
	}

	/**
	 * 获取待推送信息信息
	 * @param msgId
	 * @return
	 */
	public List findPushUserList(String msgId){
		// Each recipient row is joined to its customer to add fakeid, openid and public_weixin_pk.
		// Recipients without a matching customer are dropped, and the newest come first.
		String sql = "select a.*,b.fakeid,b.openid,b.public_weixin_pk from t_weixin_message_push_user a,t_weixin_customer b " +
						" where a.customer_id=b.id and a.msg_id=? order by a.create_date desc";
		return weixinJdbcTemplate.query(sql, new Object[]{msgId});
	}

	/**
	 * 根据分组找用户信息
	 * @param groupId
	 * @return
	 */
	public List findGroupCustomer(String groupId){
		// Only customers with state 0 in the given group are returned.
		String sql = "select * from t_weixin_customer a ,t_weixin_customer_group_user b where a.id=b.customer_id and b.group_id=? and a.state=0 ";
		return weixinJdbcTemplate.query(sql, new Object[]{groupId});
	}

	/**
	 * 根据消息ID 查询文本消息信息
	 * @param msgId
	 * @return
	 */
	public DataRow findTextMsg(String msgId){
		String sql = "select * from t_weixin_message_push a,t_weixin_message_text b where a.other_id = b.seri_id and a.msg_id = ? ";
		return weixinJdbcTemplate.queryMap(sql,new Object[]{msgId});
	}
	/**
	 * 根据消息ID 查询图文消息信息
	 * @param msgId
	 * @return
	 */
	public DataRow findImgTextMsg(String msgId){
		// Image-text content joins on SERI_NUM, whereas text content in findTextMsg joins on
		// SERI_ID.
		String sql = "select * from t_weixin_message_push a,t_weixin_message_imgtext b where a.other_id = b.seri_num and a.msg_id = ? ";
		return weixinJdbcTemplate.queryMap(sql,new Object[]{msgId});
	}
	/**
	 * 根据消息ID查找信息内容
	 * @param msgId
	 * @param type
	 * @return
	 */
	public List<DataRow> findMessageContent(String msgId,String type){
		// Rows come back in ascending SERI_NUM order.
		String sql = "SELECT * FROM T_WEIXIN_MESSAGE_CONTENT WHERE MSG_ID=? AND MSG_TYPE=? ORDER BY SERI_NUM ASC";
		return weixinJdbcTemplate.query(sql,new Object[]{msgId,type});
	}
}
