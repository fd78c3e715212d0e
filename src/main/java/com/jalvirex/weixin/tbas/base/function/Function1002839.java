/*
 * Reads the text content of a mass-sent message by msgId through WeixinMsgSentService.findTextMsg
 * and returns the row in a ResultVo with error number 0. Exceptions are logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinMsgSentService;

import org.apache.log4j.Logger;

/**
 * 查询群发文本消息
 * 
 */
public class Function1002839 extends WeixinTBASFunction {

    private Logger logger = Logger.getLogger(Function1002839.class);
    @Override
    public boolean isValidate()
    {
        return false;
    }
    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        String msgId = getStrParameter("msgId");
        try
        {
            WeixinMsgSentService weixinMsgSentService = new WeixinMsgSentService();
            DataRow msg =  weixinMsgSentService.findTextMsg(msgId);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询群发文本消息成功");
            // A null row leaves the result unset while the error number still reports success.
            if(msg != null){
                resultVo.setResult(msg);
            }
        }catch (Exception e){
            logger.error("",e);
            throw e;
        }
        return resultVo;
    }
}
