/*
 * Returns message content for a required msgId and a type that defaults to "1", fetched through
 * WeixinMsgPushService.findMessageContent. Unlike the other query functions here, it sets the
 * result to whatever list comes back, whether empty or null. It uses the resultVo inherited from
 * WeixinTBASFunction.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinMsgPushService;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 查询消息内容
 *
 */
public class Function1002846 extends WeixinTBASFunction {

    private Logger logger = Logger.getLogger(Function1002846.class);
    @Override
    public boolean isValidate()
    {
        return false;
    }
    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        String msgId = getStrParameter("msgId");
        // Without a type parameter the query uses "1".
        String type = getStrParameter("type", "1");
        try
        {
            Map<String, String> unNULLParam  = new HashMap<String, String>();
            unNULLParam.put("消息ID", msgId);
            try{
                // An absent msgId stops the call with InvokeException -99 before the service is
                // created.
                ParameterValidateUtils.validateParam(unNULLParam);
            }catch (ParameterNullException ex){
                throw new InvokeException(-99,ex.getMessage());
            }
            WeixinMsgPushService msgPushService = new WeixinMsgPushService();

            List<DataRow> results = msgPushService.findMessageContent(msgId, type);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询消息内容成功");
            // Set unconditionally, so an empty list is returned as the result rather than left
            // unset.
            resultVo.setResult(results);
        }catch (Exception e){
            logger.error("",e);
            throw e;
        }
        return resultVo;
    }
}
