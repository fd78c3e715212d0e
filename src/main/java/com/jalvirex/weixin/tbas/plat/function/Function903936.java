/*
 * Fetches a message's content, choosing the query by msg_type: "0" uses findTextMsg, and every
 * other value, including a missing one, uses findImgTextMsg. The found row is returned as the
 * result with error number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgPushService;

public class Function903936 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgPushService weixinMsgPushService = null;

        String msgId = this.getStrParameter("msg_id");
        String msg_type = this.getStrParameter("msg_type");

        // This empty row is replaced by whichever lookup runs, so it serves only as the initial
        // value.
        DataRow data = new DataRow();

        try {
            weixinMsgPushService = new WeixinMsgPushService();
            // Written as "0".equals, so a null msg_type falls to the findImgTextMsg branch instead
            // of throwing.
            if("0".equals(msg_type)){
                data = weixinMsgPushService.findTextMsg(msgId);
            }else{
                data = weixinMsgPushService.findImgTextMsg(msgId);
            }
            result.setErrorNo(0);
            result.setResult(data);
        }catch(Exception ex){
            throw ex;
        }
        return result;
    }
}
