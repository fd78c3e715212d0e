/*
 * Sends one templated confirmation notice. doRemind reads Input1002905 and requires the
 * confirmation date, confirmation result, amount of money and share count. It copies those four,
 * plus the unchecked first and remark, into the data map and submits it under template TM00243
 * through the inherited remindService. The returned ResultMsg becomes the inherited result field
 * and is returned.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002905;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002905 extends WeixinRemindFunction {
    private Logger logger = Logger.getLogger(Function1002905.class);

    @SuppressWarnings("unchecked")
    @Override
    public ResultMsg doRemind() throws InvokeException, Exception {
        try {
            Input1002905 input = this.getInputParameter(Input1002905.class);
            logger.info(input);
            //参数校验
            Map<String, String> unNULLParam = new HashMap<String, String>();
            unNULLParam.put("确认日期", input.getConfirmDate());
            unNULLParam.put("确认结果", input.getConfirmMsg());
            unNULLParam.put("金额", input.getConfirmMoney());
            unNULLParam.put("份额", input.getConfirmAmount());
            try {
                // Validation must precede building the map: a ParameterNullException here is
                // turned into InvokeException -99 with the same message, and nothing is inserted.
                ParameterValidateUtils.validateParam(unNULLParam);
            } catch (ParameterNullException ex) {
                throw new InvokeException(-99, ex.getMessage());
            }
            //组装模板数据
            Map data = new HashMap();
            data.put("first", input.getFirst());
            data.put("confirmDate", input.getConfirmDate());
            data.put("confirmMsg", input.getConfirmMsg());
            data.put("confirmMoney", input.getConfirmMoney());
            data.put("confirmAmount", input.getConfirmAmount());
            data.put("remark", input.getRemark());
            //发送消息
            result = remindService.insertMsg(input.getWeixinPk(), "TM00243", data, input.getOpenId(), input.getUrl());
        } catch (Exception e) {
            // Any exception from reading input or from insertMsg propagates unchanged to the
            // caller.
            throw e;
        }
        return result;
    }
}
