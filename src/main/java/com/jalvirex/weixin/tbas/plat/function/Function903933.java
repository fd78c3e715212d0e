/*
 * Adds recipients to a message through WeixinMsgPushService.addPushUser, which receives one
 * DataRow holding the id parameter under the key customIds and the message id under msg_id. The id
 * value is forwarded as one string without any splitting or checking here. Success returns error
 * number 0 with a success message, and service exceptions are rethrown unchanged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgPushService;

public class Function903933 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgPushService service = null;

        String customIds = this.getStrParameter("id");   // 待添加的发送用户
        String msgId = this.getStrParameter("msg_id");    // 消息ID

        try{
            DataRow data = new DataRow();
            data.set("customIds",customIds);
            data.set("msg_id",msgId);

            service = new WeixinMsgPushService();
            service.addPushUser(data);

            result.setErrorNo(0);
            result.setErrorMsg("添加成功！");
        }catch(Exception ex){
            throw ex;
        }
        return result;
    }
}
