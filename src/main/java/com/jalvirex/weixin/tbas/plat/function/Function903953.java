/*
 * Attaches customers to a group-send message. It puts the request's id and msg_id values into a
 * DataRow and passes that row to WeixinMsgPushService.addPushUser, then reports error number 0
 * with a success message. Any exception from the service reaches the caller unchanged.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgPushService;

/*
 * 
 * 群发消息添加群发用户
 */
public class Function903953 extends WeixinTBASFunction {
    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgPushService service = null;
        String customIds = getStrParameter("id");// 群发客户ID
        String msgId = getStrParameter("msg_id");// 群发消息ID
        try {
            DataRow data = new DataRow();
            // The request parameter is named id but is stored under the key customIds, so the key
            // names here must match what addPushUser reads.
            data.set("customIds", customIds);
            data.set("msg_id", msgId);
            service = new WeixinMsgPushService();
            service.addPushUser(data);
            result.setErrorNo(0);
            result.setErrorMsg("添加成功！");
            return result;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
