/*
 * Returns the rows that WeixinMsgPushService.findGroupCustomer gives for the groupId parameter,
 * inside a ResultVo whose error number is 0 on success. Failures are logged and rethrown to the
 * caller.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinMsgPushService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 分组用户列表
 * 
 */
public class Function1002834 extends WeixinTBASFunction
{
    private Logger logger = Logger.getLogger(Function1002834.class);
    @Override
    public boolean isValidate()
    {
        return false;
    }
    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        // Passed to the service as read; no emptiness check is made here.
        String groupId = getStrParameter("groupId");
        try
        {
            WeixinMsgPushService msgPushService = new WeixinMsgPushService();
            List list = msgPushService.findGroupCustomer(groupId);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询消息推送的分组用户成功");
            // A null or empty list leaves the result unset while the reply still reports success.
            if(list != null && list.size()>0){
                resultVo.setResult(list);
            }
        }catch (Exception e){
            logger.error("",e);
            throw e;
        }
        return resultVo;
    }
}
