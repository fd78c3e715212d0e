/*
 * Sets the publish state of a group-send message. The state, msg_id and login_id request values
 * are passed directly to WeixinMsgSentService.updateMsgPublishState. When that call returns, the
 * result is error number 0 with a success text.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;

/*
 * 群发消息发布
 * 更新发布状态
 */

public class Function903957 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgSentService weixinMsgSentService = null;
        // 群发消息ID
        String msgId = this.getStrParameter("msg_id");
        //登陆ID
        String loginId = this.getStrParameter("login_id");
        //发布状态
        String state = this.getStrParameter("state");
        try {
            weixinMsgSentService = new WeixinMsgSentService();
            // Arguments go in the order state, message ID, login ID, and the state value is not
            // checked here, so whatever the caller sends is passed on.
            weixinMsgSentService.updateMsgPublishState(state, msgId, loginId);
            result.setErrorNo(0);
            result.setResult("更新发布状态成功！");
            return result;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
