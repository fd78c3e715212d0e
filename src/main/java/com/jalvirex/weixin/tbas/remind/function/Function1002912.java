/*
 * doRemind reads four required values, keyword1 to keyword4, through the inherited
 * getStrParameterNotNull with display labels. It puts them with remindInput's first and remark
 * into the data map and submits it under template OPENTM202160392 with remindInput's weixinPk,
 * openId and url, storing the ResultMsg in result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 持仓股票重大事项通知
 */
public class Function1002912 extends WeixinRemindFunction {
    @SuppressWarnings("unchecked")
    @Override
    public ResultMsg doRemind() throws InvokeException, Exception {
        try {
            String keyword1 = this.getStrParameterNotNull("股票名称", "keyword1");
            String keyword2 = this.getStrParameterNotNull("股票代码", "keyword2");
            String keyword3 = this.getStrParameterNotNull("时间", "keyword3");
            String keyword4 = this.getStrParameterNotNull("重大信息", "keyword4");


            Map data = new HashMap();
            data.put("first", remindInput.getFirst());
            // The generic keys keyword1 to keyword4 carry stock name, stock code, time and the
            // event text in that order, matching the labels passed above.
            data.put("keyword1", keyword1);
            data.put("keyword2", keyword2);
            data.put("keyword3", keyword3);
            data.put("keyword4", keyword4);
            data.put("remark", remindInput.getRemark());

            result = remindService.insertMsg(remindInput.getWeixinPk(), "OPENTM202160392", data, remindInput.getOpenId(), remindInput.getUrl());
        } catch (Exception e) {
            throw e;
        }
        return result;
    }
}
