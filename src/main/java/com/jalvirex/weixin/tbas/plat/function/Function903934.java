/*
 * Looks up one message by msg_id through WeixinMsgPushService.findMsgById and returns that row as
 * the result with error number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgPushService;

public class Function903934 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgPushService service = null;

        String msgId = this.getStrParameter("msg_id");
        DataRow dataRow = null;
        try{
            service = new WeixinMsgPushService();
            // Whatever findMsgById returns, including for an unknown id, is placed in the result
            // unchanged.
            dataRow = service.findMsgById(msgId);
            result.setErrorNo(0);
            result.setResult(dataRow);
        }catch(Exception ex){
            throw ex;
        }
        return result;
    }
}
