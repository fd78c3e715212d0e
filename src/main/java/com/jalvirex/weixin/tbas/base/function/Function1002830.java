/*
 * Fetches the system queue entries waiting to run for one weixinpk using the single-argument
 * findSystemQueue overload and returns them in a ResultVo with error number 0; exceptions are
 * logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinSystemQueueService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能号：1002830
 * 功能描述 ：查询待执行的微信系统队列
 */
public class Function1002830 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002830.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        // A missing weixinpk becomes an empty string rather than being rejected, and that empty
        // value is what the service receives.
        String weixinpk = getStrParameter("weixinpk", "");
        try {
            WeixinSystemQueueService queueService = new WeixinSystemQueueService();
            List list = queueService.findSystemQueue(weixinpk);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询待执行的微信系统队列成功");
            // Empty results still count as success, with no result attached.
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
