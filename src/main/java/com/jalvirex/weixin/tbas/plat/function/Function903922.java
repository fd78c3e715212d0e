/*
 * Checks that the public account and the customer exist, rejects the reply if the customer's
 * latest chat message is more than 48 hours old, then queues the outgoing message and saves it to
 * the chat history. Account and customer lookups and the chat write go through ReplyMsgService,
 * and the queue row goes through WeixinSystemQueueService. The chat record is written only after
 * the queue insert reports success, so a failed queue insert leaves no chat entry.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.ReplyMsgService;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;

public class Function903922 extends WeixinTBASFunction{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ReplyMsgService  service = null;
		ResultVo result =new ResultVo();
		
		//客户openid和公众号
		String openId = this.getStrParameter("openid");
		String weixinPk = this.getStrParameter("weixin_pk");
		//ip
		String create_ip= this.getStrParameter("ip");
		//操作人员
		String login_id = this.getStrParameter("login_id");
		try {
			service = new ReplyMsgService();
			//回复信息
			String messageText  = this.getStrParameter("message");
			String user_id = this.getStrParameter("login_id");
			//判断是否存在
			DataRow publicAccout = service.findPublicAccountByWeixinPk(weixinPk);
			if(publicAccout == null){
				// A missing account stops the reply before the customer lookup runs; the error
				// number comes from getErrorNo(1).
				throw new InvokeException(getErrorNo(1),"未知的公众账号");
			}
			
			//判断客户
			DataRow customer = service.findCustomer(weixinPk,openId);
			if(customer == null){
				throw new InvokeException(getErrorNo(2),"未知到客户");
			}
			//根据openid和weixinpk查询聊天列表中，客户最新发送消息的时间
			String maxTime = service.findMaxChatMessageTime(openId,weixinPk);
			//如果客户最新发送消息的时间距现在超过了48小时将不能进行回复
			long times = DateHelper.getDateMiliDispersion(new Date(), DateHelper.parseString(maxTime, "yyyy-MM-dd HH:mm:ss"));
			if(times > 48*60*60*1000)
			{
				throw new InvokeException(getErrorNo(3),"消息超过48小时不能进行回复");
			}
			//添加队列
			boolean success = false;
			DataRow queue = new DataRow();
			queue.set("weixin_pk", weixinPk);
			queue.set("source_id",openId);
			queue.set("queue_type",6);
			//公众账号是认证则用openId发送否则用fakeid
			if("1".equals(publicAccout.getString("verify"))){
				queue.set("touser", openId);
			}else{
				queue.set("touser", customer.getString("fakeid"));
			}
			queue.set("message", messageText);
			queue.set("state", 0);
			queue.set("create_ip", create_ip);
			queue.set("login_id", login_id);
			queue.set("create_date", DateHelper.formatDate(new Date()));
			WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
			success = systemQueueService.add(queue);
			//异常抛出
			if(!success){
				throw new InvokeException(getErrorNo(4),"回复失败，请重试!");
			}
			//记录最近聊天记录
			DataRow data = new DataRow();
			data.set("openid", openId);
			data.set("weixin_pk", weixinPk);
			data.set("message", messageText);
			data.set("type", "1");
			data.set("user_id", user_id);
			data.set("create_date", DateHelper.formatDate(new Date()));
			// The return value of addChat is not checked, so success is reported once the queue
			// insert has succeeded.
			service.addChat(data);
			result.setErrorNo(0);
			result.setErrorMsg("回复成功！");
		} catch (Exception ex) {
			// Rethrowing unchanged lets the InvokeException codes 1 to 4 reach the caller as they
			// are.
			throw ex;
		}
		return result;
	}
	
}
