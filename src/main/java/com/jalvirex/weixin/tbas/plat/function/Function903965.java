/*
 * Validates a stored mass-send message and, if its public account is still under its sending
 * quota, inserts a system queue row for it and sets the message state to "3". doWeixinExecute
 * reads msg_id, ip and login_id from the request and loads the message through
 * WeixinMsgSentService. It then looks up the owning account through PublicAccountService and
 * counts that account's sent messages before writing through WeixinSystemQueueService. Every
 * failure is reported in the returned ResultVo rather than thrown, because the whole body runs
 * inside one catch.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.PublicAccountService;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;

import java.util.Date;
import java.util.List;

/**
 * <branch id="903965" name="编辑消息群发" visible="true">
 * <description>
 * <p>
 * 		添加系统消息队列
 * </p>
 * </description>
 * <params>
 * </params>
 * <errors>
 * </errors>
 * </branch>
 */
public class Function903965 extends WeixinTBASFunction {

    /**
     * false不验证是否登录，true表示验证
     */
    @Override
    public boolean isValidate() {
        return false;
    }

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		try{
			String create_ip = getStrParameter("ip");
			String login_id = getStrParameter("login_id");
			String msgId = getStrParameter("msg_id");
			WeixinMsgSentService msgSentService = new WeixinMsgSentService();
			DataRow msg = msgSentService.findMsgById(msgId);
			// Only messages whose msg_state is "1" or "3" may be queued; any other value,
			// including a missing state, returns getErrorNo(4) and writes nothing.
			if(!"1".equals(msg.getString("msg_state")) && !"3".equals(msg.getString("msg_state"))){
				 result.setErrorNo(getErrorNo(4));
	             result.setErrorMsg("消息状态非法");
				}else{
					PublicAccountService accountService = new PublicAccountService();
					String weixinpk = msg.getString("weixin_public_pk");
					DataRow publicAccount = accountService.findPublicAccountByWeinxinPk(weixinpk);
					
					List sentMsg = msgSentService.findSentMsgByWeixinPk(publicAccount);
					String account_type = publicAccount.getString("account_type");
					// The quota depends on account_type: type "1" is refused once the list holds 1
					// entry, and type "0" once it holds 4. Any other type, or a null list, skips
					// the check. Example: a type "0" account with 3 entries passes; with 4 entries
					// it returns getErrorNo(1).
					if("1".equals(account_type) && sentMsg != null && sentMsg.size() >= 1){
						result.setErrorNo(getErrorNo(1));
			             result.setErrorMsg("当天群发消息数量超过限制，无法群发");
                         return result;
			        }else if("0".equals(account_type) && sentMsg != null && sentMsg.size() >= 4){
			        	result.setErrorNo(getErrorNo(1));
			             result.setErrorMsg("本月群发消息数量超过限制，无法群发");
                         return result;
			        }
					// The queue row starts at state 0 with queue_type 3. It copies the account key
					// from the message and records the caller's ip and login id.
					DataRow queue = new DataRow();
					queue.set("weixin_pk", msg.getString("weixin_public_pk"));
					queue.set("source_id", msgId);
					queue.set("state", 0);
					queue.set("create_ip", create_ip);
					queue.set("login_id", login_id);
					queue.set("queue_type", 3);
					queue.set("create_date", DateHelper.formatDate(new Date()));
					WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
					boolean create = systemQueueService.add(queue);
					// When the insert reports false, the message state is left unchanged, so the
					// same message can simply be submitted again.
					if(!create){
						result.setErrorNo(getErrorNo(2));
						result.setErrorMsg("消息发送异常，请重新发送。");
	                    return result;
					}
					//修改消息状态
					msgSentService.updateMsgPublishState("3",msgId,"");
					result.setErrorNo(0);
					result.setErrorMsg("发布任务添加成功！");
				}
		}catch (Exception e) {
			result.setErrorNo(getErrorNo(5));
			result.setErrorMsg("消息发送异常，请重新发送。");
		}
		return result;
	}

}
