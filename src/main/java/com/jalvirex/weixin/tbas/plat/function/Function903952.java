/*
 * Deletes messages through WeixinMsgSentService.deleteMsg, handing it all values of the
 * multi-valued msg_id parameter in a single call. On return it reports error number 0 with a
 * success message; any exception is rethrown unchanged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;

public class Function903952 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgSentService service = null;
        String[] msgIds = this.getStrArrayParameter("msg_id");
        try{
            service = new WeixinMsgSentService();
            service.deleteMsg(msgIds);
            result.setErrorNo(0);
            result.setErrorMsg("删除成功！");
        }catch(Exception ex){
            throw ex;
        }
        return result;
    }
}
