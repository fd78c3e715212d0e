/*
 * Queries mass-sent message records for the msgId parameter through
 * WeixinMsgSentService.findMsgSent and returns them in a ResultVo with error number 0. Exceptions
 * are logged and rethrown as is.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinMsgSentService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 查询群发消息
 *
 * 
 */
public class Function1002838 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002838.class);

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        String msgId = getStrParameter("msgId");
        try {
            WeixinMsgSentService weixinMsgSentService = new WeixinMsgSentService();
            List list = weixinMsgSentService.findMsgSent(msgId);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询群发消息成功");
            // With no rows the result stays unset, so the caller receives success and no list.
            if (list != null && list.size() > 0) {
                resultVo.setResult(list);
            }
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
        return resultVo;
    }

}
