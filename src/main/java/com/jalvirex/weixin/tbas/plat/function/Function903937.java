/*
 * Changes a message's publish state by passing state, msg_id and login_id, in that order, to
 * WeixinMsgPushService.updateMsgPublishState. Error number 0 marks success.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgPushService;

public class Function903937 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();

        WeixinMsgPushService weixinMsgPushService = null;

        String msgId = this.getStrParameter("msg_id");
        String loginId = this.getStrParameter("login_id");
        String state = this.getStrParameter("state");

        try {
            weixinMsgPushService = new WeixinMsgPushService();
            weixinMsgPushService.updateMsgPublishState(state,msgId,loginId);
            result.setErrorNo(0);
            // The success text goes into the result payload via setResult, not into setErrorMsg as
            // in the add, edit and delete handlers.
            result.setResult("更新发布状态成功！");
        }catch(Exception ex){
            throw ex;
        }
        return result;
    }
}
