/*
 * Fetches the stored entity of a group-send message by msg_id. It uses the text lookup or the
 * image-text lookup depending on msg_type, and returns the row found with error number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinMsgSentService;

/*
 * 根据消息ID查询群发消息实体信息
 */

public class Function903956 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        WeixinMsgSentService weixinMsgPushService = null;
        // 群发消息ID
        String msgId = this.getStrParameter("msg_id");
        //群发消息类型(0文本，1图文)
        String msg_type = this.getStrParameter("msg_type");
        //获取群发消息实体
        DataRow data = new DataRow();
        try {
            weixinMsgPushService = new WeixinMsgSentService();
            // Only msg_type "0" uses findTextMsg. Every other value, including an empty one, goes
            // to findImgTextMsg, so a type of "2" is treated as image-text. The empty DataRow set
            // earlier is replaced in both branches.
            if("0".equals(msg_type)){
                data = weixinMsgPushService.findTextMsg(msgId);
            }else{
                data = weixinMsgPushService.findImgTextMsg(msgId);
            }
            result.setErrorNo(0);
            result.setResult(data);
            return result;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
