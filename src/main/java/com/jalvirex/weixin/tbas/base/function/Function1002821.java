/*
 * Fetches the initial queue of template messages awaiting publication for one weixinpk via
 * findInitPublishMsgQueue and returns it in a ResultVo with error number 0; failures are logged
 * and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinTemplateMsgService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能号：1002821
 * 功能描述 ：初始化模板待发布消息列表
 */
public class Function1002821 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002821.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        try {
            // Because the parameter is read inside the try, a failure here is also logged before
            // it propagates.
            String weixinpk = getStrParameter("weixinpk");
            WeixinTemplateMsgService templateMsgService = new WeixinTemplateMsgService();
            List list = templateMsgService.findInitPublishMsgQueue(weixinpk);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("初始化发布模板消息查询成功");
            // An empty queue still reports success, just without a result.
            if (list != null && list.size() > 0){
                resultVo.setResult(list);
            }
            return resultVo;
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }
    }
}
