/*
 * Read-only lookups for sent-message records in T_WEIXIN_MESSAGE_SENT, built the same way as the
 * push-message lookups: the message rows and their text or image-text body.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 发送消息队列服务
 *
 */
public class WeixinMsgSentService extends WeixinTBASService{
	private Logger logger=Logger.getLogger(WeixinMsgSentService.class);
	/**
	 * 获取待发送信息
	 * @param msgId
	 * @return
	 */
	public List findMsgSent(String msgId){
		// With an empty msgId no filter is added, and every sent-message row is returned.
		StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_MESSAGE_SENT T WHERE 1=1 ");
		List arg = new ArrayList();
		if(StringHelper.isNotEmpty(msgId)){
			sql.append(" and  t.msg_id = ? ");
			arg.add(msgId);
		}
		return weixinJdbcTemplate.query(sql.toString(),arg.toArray());
	}

	/**
	 * 根据消息ID 查询文本消息信息
	 * @param msgId
	 * @return
	 */
	public DataRow findTextMsg(String msgId){
		// Here the message's other_id is matched to SERI_ID of the text table, but in
		// findImgTextMsg it is matched to SERI_NUM of the image-text table.
		String sql = "select * from t_weixin_message_sent a,t_weixin_message_text b where a.other_id = b.seri_id and a.msg_id = ? ";
		return weixinJdbcTemplate.queryMap(sql,new Object[]{msgId});
	}
	/**
	 * 根据消息ID 查询图文消息信息
	 * @param msgId
	 * @return
	 */
	public DataRow findImgTextMsg(String msgId){
		String sql = "select * from t_weixin_message_sent a,t_weixin_message_imgtext b where a.other_id = b.seri_num and a.msg_id = ? ";
		return weixinJdbcTemplate.queryMap(sql,new Object[]{msgId});
	}
}
