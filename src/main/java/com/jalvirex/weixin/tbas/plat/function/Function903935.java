/*
 * Returns the list of users a message would be pushed to, choosing the lookup by the sent_object
 * value in the request's parameter map. Audience "3" comes from WeixinMsgPushService by message
 * id. Group, branch and whole-account audiences come from WxListenerManagerService, using group_id
 * and weixin_pk taken from the same map.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgPushService;
import com.jalvirex.weixin.tbas.plat.service.WxListenerManagerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Function903935 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgPushService weixinMsgPushService = null;
        WxListenerManagerService wxListenerManagerService = null;
        // Unlike msg_id, the audience fields are read from this map, so sent_object, group_id and
        // weixin_pk must appear as its keys.
        Map<String,String> msg = this.getArrayParameter();
        String msgId = this.getStrParameter("msg_id");
        // Stays an empty list when sent_object is missing or not one of "0" to "3", so the result
        // is then empty rather than an error.
        List pushUserList = new ArrayList();
        try {
            weixinMsgPushService = new WeixinMsgPushService();
            wxListenerManagerService = new WxListenerManagerService();

            //按人群
            if("3".equals(msg.get("sent_object"))){
                pushUserList = weixinMsgPushService.findPushUserList(msgId);
            }else if("2".equals(msg.get("sent_object"))){
                //按分组
                pushUserList = wxListenerManagerService.findGroupCustomer(msg.get("group_id"));
            }else if("1".equals(msg.get("sent_object"))){
                //按营业部
                pushUserList = wxListenerManagerService.fundBranchGroupUser(msg.get("weixin_pk"),msg.get("group_id"));
            }else if("0".equals(msg.get("sent_object"))){
                //按公众号
                pushUserList = wxListenerManagerService.findAllCustomer(msg.get("weixin_pk"));
            }

            result.setErrorNo(0);
            result.setResult(pushUserList);
        }catch(Exception ex){
            throw ex;
        }
        return result;
    }
}
