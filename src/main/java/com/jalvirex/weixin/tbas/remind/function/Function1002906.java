/*
 * doRemind reads Input1002906 and requires the function name and the enablement time. It then
 * builds a four-entry data map (first, name, time, remark) and submits it to the inherited
 * remindService with template TM00241 and the input's weixinPk, openId and url, keeping the
 * ResultMsg in result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002906;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 业务开通成功通知
 */
public class Function1002906 extends WeixinRemindFunction{

    private Logger logger = Logger.getLogger(Function1002906.class);

    @SuppressWarnings("unchecked")
    @Override
    public ResultMsg doRemind() throws InvokeException, Exception {

        try {

            Input1002906 input = this.getInputParameter(Input1002906.class);
            logger.info(input);

            //参数校验
            Map<String,String> unNULLParam = new HashMap<String,String>();
            // Only name and time are checked; first and remark are passed through even when null.
            unNULLParam.put("功能名称",input.getName());
            unNULLParam.put("开通时间",input.getTime());
            try {
                ParameterValidateUtils.validateParam(unNULLParam);
            } catch (ParameterNullException ex) {
                // A missing field is reported as InvokeException -99 with the validator's message
                // before any insert.
                throw new InvokeException(-99,ex.getMessage());
            }

            //组装模板数据
            Map data = new HashMap();
            data.put("first",input.getFirst());
            data.put("name",input.getName());
            data.put("time",input.getTime());
            data.put("remark",input.getRemark());

            //发送消息
            result = remindService.insertMsg(input.getWeixinPk(),"TM00241",data,input.getOpenId(),input.getUrl());
        } catch (Exception e) {
            throw e;
        }
        // result is the inherited field just assigned from insertMsg.
        return result;
    }
}
