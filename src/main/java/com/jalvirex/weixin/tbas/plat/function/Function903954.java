/*
 * Looks up one message through WeixinMsgSentService.findMsgById using the msg_id request
 * parameter, and returns the row with error number 0. The row is set as the result without a null
 * check, so a lookup that finds nothing is still reported with error number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;

/**
 * 
 * 根据消息ID获取消息
 */
public class Function903954 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgSentService service = null;
        String msgId = getStrParameter("msg_id");
        DataRow dataRow = null;
        try {
            service = new WeixinMsgSentService();
            dataRow = service.findMsgById(msgId);
            result.setErrorNo(0);
            result.setResult(dataRow);
            return result;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
