/*
 * Reads the image-text message row for the msgId parameter through
 * WeixinMsgPushService.findImgTextMsg and returns it in a ResultVo with error number 0. Exceptions
 * are logged and rethrown unchanged.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinMsgPushService;

import org.apache.log4j.Logger;

public class Function1002836 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002836.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        String msgId = getStrParameter("msgId");
        try {
            WeixinMsgPushService msgPushService = new WeixinMsgPushService();
            DataRow msg = msgPushService.findImgTextMsg(msgId);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询推送图文消息成功");
            // When no row comes back the result stays unset, but the call is still reported as
            // successful.
            if (msg != null) {
                resultVo.setResult(msg);
            }
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
        return resultVo;
    }
}
