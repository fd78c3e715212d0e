/*
 * Queues a stored red packet for sending. doWeixinExecute looks up the packet by id and calls
 * SendRedpack. Only when that returns true does it add a system queue row of type 12 in state 0
 * and write an operation log of type "9", then report the packet's name. A packet that is missing
 * or empty, or a false return, gives errorNo -1 without throwing.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeiXinSendRedpackService;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;

/**
 * @category  发送红包
 */
public class Function903818 extends WeixinTBASFunction {

	public boolean isValidate() {
		return false;
	}
	
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		String id = this.getStrParameter("id");	//红包ID
		String create_ip = this.getStrParameter("ip");
		String login_id = this.getStrParameter("login_id");
		try{
			WeiXinSendRedpackService redpackService = new WeiXinSendRedpackService();
			DataRow data = redpackService.findHbInfo(id);
			// The packet row must be non-null and hold at least one column; otherwise nothing is
			// queued or logged.
			if(data != null && data.size() > 0){
				boolean flag = redpackService.SendRedpack(id);
				
				if(flag){
					//加入系统发送队列
					DataRow queue = new DataRow();
					// weixin_pk comes from the stored packet rather than from the request.
					queue.set("weixin_pk", data.getString("weixin_pk"));
					queue.set("source_id", id);
					queue.set("queue_type", 12);	//发送红包
					queue.set("state", 0);	//初始状态
					queue.set("create_ip", create_ip);
					queue.set("login_id", login_id);
					queue.set("create_date", DateHelper.formatDate(new Date()));
					WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
					// The queue row is added before the operation log, and both use the request's
					// ip and login_id.
					systemQueueService.add(queue);
					
					DataRow datar = new DataRow();
					datar.set("operate_ip",create_ip);
					datar.set("operation_type","9");//群发一个红包.
					datar.set("hb_id", id);
					datar.set("operation_why", "群发一个红包！");
					datar.set("create_by", login_id);
					redpackService.addHBOperationLog(datar);
					
					result.setErrorNo(0);
					result.setErrorMsg("红包["+data.getString("hb_name")+"]已添加至发送队列！");
				}else{
					result.setErrorNo(-1);
					result.setErrorMsg("发送失败！");
				}
			}else{
				result.setErrorNo(-1);
				result.setErrorMsg("发送失败,没有查询到红包信息！");
			}

		}catch (Exception ex) {
			throw ex;
		}
		return result;
		
	}
}
