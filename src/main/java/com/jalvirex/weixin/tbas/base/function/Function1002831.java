/*
 * Writes back the state of a system queue entry. queue_id and state must be non-empty, or an
 * InvokeException with getErrorNo(1) is thrown; then every request parameter is copied into a
 * DataRow and passed to updateSystemQueueState, whose false return becomes an InvokeException with
 * getErrorNo(99).
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WeixinSystemQueueService;

import org.apache.log4j.Logger;

/**
 * 功能号：1002831
 * 功能描述 ：回写微信系统队列
 */
public class Function1002831 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002831.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        String queue_id = getStrParameter("queue_id");
        String state = getStrParameter("state");
        try {
            // Only these two fields are validated, yet the service receives the full parameter
            // set, so any extra parameters travel along too.
            if (StringHelper.isEmpty(queue_id)) {
                throw new InvokeException(getErrorNo(1), "【队列ID】不能为空！");
            }
            if (StringHelper.isEmpty(state)) {
                throw new InvokeException(getErrorNo(1), "【state】不能为空！");
            }
            DataRow data = new DataRow();
            data.putAll(this.getArrayParameter());
            WeixinSystemQueueService queueService = new WeixinSystemQueueService();
            boolean flag = queueService.updateSystemQueueState(data);
            // Success returns error number 0 with no result; both catch blocks log and rethrow the
            // same exception.
            if (!flag){
                throw new InvokeException(getErrorNo(99), "回写微信系统队列日志失败");
            }
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("回写微信系统队列日志成功");
            return resultVo;
        }catch (InvokeException e){
            logger.error("", e);
            throw e;
        }catch (Exception e) {
            logger.error("", e);
            throw e;
        }
    }
}
