/*
 * Queues a background task that refreshes the jsapi_ticket of one public account, identified by
 * weixinpk, instead of refreshing it during this request. It differs from Function903990 only in
 * queue_type 10 and its messages. The row is stored through WeixinSystemQueueService.add with
 * state 0, the caller's IP, the login id and the current time. An empty weixinpk returns error -1
 * and queues nothing, and a false result from add is reported as an error rather than thrown.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;

public class Function903991 extends WeixinTBASFunction{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		WeixinSystemQueueService systemQueueService = null;
		try {
			String weixinpk = getStrParameter("weixinpk");
			String create_ip = getStrParameter("ip");//操作者IP
			String login_id = getStrParameter("login_id");
			if(StringHelper.isEmpty(weixinpk)){
				result.setErrorNo(-1);
				result.setErrorMsg("刷新失败,weixin_pk参数为空！");
			}else{
				DataRow queue = new DataRow();
				queue.set("weixin_pk",weixinpk);
				queue.set("source_id",weixinpk);
				queue.set("queue_type",10);//公共号系统任务类型为：9 刷新AccessToken，10刷新jsapi_ticket
				queue.set("state",0);
				queue.set("create_ip",create_ip);
				queue.set("login_id",login_id);
				queue.set("create_date",DateHelper.formatDate(new Date()));
				
				systemQueueService = new WeixinSystemQueueService();
				// add reports failure through its boolean result.
				boolean create = systemQueueService.add(queue);
				if(create){
					result.setErrorNo(0);
					result.setErrorMsg("添加刷新jsapi_tickt任务成功！");
				}else{
					result.setErrorNo(getErrorNo(1));
					result.setErrorMsg("刷新jsapi_tickt失败！");
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return result;
	}
	
}
