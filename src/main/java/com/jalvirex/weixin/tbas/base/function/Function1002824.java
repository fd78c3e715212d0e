/*
 * Searches messages by dateTime and content through MessageService.findMessage and returns the
 * matches in a ResultVo with error number 0; exceptions are logged with their stack trace and
 * rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.MessageService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能号：1002824
 * 功能描述 ：查询消息
 */
public class Function1002824 extends WeixinTBASFunction {
    private Logger logger = Logger.getLogger(Function1002824.class);

    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo resultVo = new ResultVo();
        // Both values are passed on as read, with no format or emptiness check here.
        String dateTime = getStrParameter("dateTime");
        String content = getStrParameter("content");
        try {
            MessageService messageService = new MessageService();
            List list = messageService.findMessage(dateTime,content);
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("查询消息成功");
            // No matches yields success with the result left unset.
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
