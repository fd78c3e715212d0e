/*
 * Updates the state of a sent template message: every request parameter is copied into a DataRow
 * and handed whole to updateSentMsgState. Its boolean decides between success and an
 * InvokeException with getErrorNo(99).
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinTemplateMsgService;

import org.apache.log4j.Logger;

/**
 * 功能号：1002823
 * 功能描述 ：更新模板消息状态
 */
public class Function1002823 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002823.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        // The DataRow is built before the try, so an exception while copying parameters is not
        // logged by the handlers below.
        DataRow data = new DataRow();
        data.putAll(this.getArrayParameter());
        try {
            WeixinTemplateMsgService templateMsgService = new WeixinTemplateMsgService();
            boolean flag = templateMsgService.updateSentMsgState(data);
            // A false from the service is turned into an exception rather than a failed ResultVo.
            if (!flag){
                throw new InvokeException(getErrorNo(99), "更新模板消息状态出错");
            }
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("更新模板消息状态成功");
            return resultVo;
        } catch (InvokeException e){
            logger.error("", e);
            throw e;
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
    }
}
