/*
 * Queues a push message for sending once it has at least one recipient and an accepted state.
 * doWeixinExecute loads the message by msg_id through WeixinMsgPushService and loads its public
 * account. It resolves a recipient list according to sent_object, checks msg_state, then inserts a
 * queue row with queue_type 2 and sets the message state to "3". The recipient list only decides
 * whether anything would be sent; it is not written into the queue row.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.PublicAccountService;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgPushService;
import com.jalvirex.weixin.tbas.plat.service.WeixinSystemQueueService;
import com.jalvirex.weixin.tbas.plat.service.WxListenerManagerService;

import java.util.Date;
import java.util.List;

/**
 * <branch id="903966" name="编辑推送群发" visible="true">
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
public class Function903966 extends WeixinTBASFunction {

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
			WeixinMsgPushService weixinMsgPushService = new WeixinMsgPushService();
			String msgId = getStrParameter("msg_id");
			DataRow msg = weixinMsgPushService.findMsgById(msgId);
			PublicAccountService weixinPublicAccountService = new PublicAccountService();
			DataRow publicAccount = weixinPublicAccountService.findPublicAccountByWeinxinPk(msg.getString("weixin_public_pk"));
			List pushUserList = null;
			WxListenerManagerService wxListenerManagerService = new WxListenerManagerService();
			// sent_object picks the recipient source. "3" uses findPushUserList by message id, "2"
			// uses findGroupCustomer by group_id, "1" uses fundBranchGroupUser by the account's
			// weixin_pk and group_id, and "0" uses findAllCustomer by weixin_pk. Any other value
			// leaves the list null.
			if("3".equals(msg.getString("sent_object"))){
                pushUserList = weixinMsgPushService.findPushUserList(msgId);
			}else if("2".equals(msg.getString("sent_object"))){
                pushUserList = wxListenerManagerService.findGroupCustomer(msg.getString("group_id")); 
			}else if("1".equals(msg.getString("sent_object"))){
				pushUserList = wxListenerManagerService.fundBranchGroupUser(publicAccount.getString("weixin_pk"), msg.getString("group_id")); 
			}else if("0".equals(msg.getString("sent_object"))){
				pushUserList = wxListenerManagerService.findAllCustomer(publicAccount.getString("weixin_pk")); 
			}
            // The recipient check runs before the state check, so a message with no recipients
            // reports getErrorNo(1) even if its state would also be rejected.
            if(pushUserList == null || pushUserList.size() == 0){
            	result.setErrorNo(getErrorNo(1));
                result.setErrorMsg("消息发送失败，未指定推送用户。");
                return result;
            }
			// Same state rule as the mass-send path: only "1" or "3" pass, and anything else
			// returns getErrorNo(5).
			if(!"1".equals(msg.getString("msg_state")) && !"3".equals(msg.getString("msg_state"))){
				result.setErrorNo(getErrorNo(5));
	            result.setErrorMsg("消息状态非法");
			    return result;
			 }
			 // The inner try reports queue failures as getErrorNo(3), while failures in the
			 // lookups above reach the outer catch as getErrorNo(6), so the code tells which phase
			 // failed.
			 try{
					// Unlike the mass-send queue row, this row records no ip or login id.
					DataRow queue = new DataRow();
					queue.set("weixin_pk", msg.getString("weixin_public_pk"));
					queue.set("source_id", msgId);
					queue.set("state", 0);
					queue.set("queue_type", 2);
					queue.set("create_date", DateHelper.formatDate(new Date()));
					WeixinSystemQueueService systemQueueService = new WeixinSystemQueueService();
					boolean create = systemQueueService.add(queue);
					if(!create){
						result.setErrorNo(getErrorNo(2));
						result.setErrorMsg("消息发送异常，请重新发送。");
	                    return result;
					}
					//修改消息状态
					weixinMsgPushService.updateMsgPublishState("3",msgId,"");
					result.setErrorNo(0);
					result.setErrorMsg("发布任务添加成功！");
		        } catch (Exception e) {
					result.setErrorNo(getErrorNo(3));
					result.setErrorMsg("消息发送异常，请重新发送。");
				}
		}catch (Exception e) {
			result.setErrorNo(getErrorNo(6));
			result.setErrorMsg("消息发送异常，请重新发送。");
		}
		return result;
	}

}
