/*
 * doRemind reads the required stockInfo and amount through the inherited getStrParameterNotNull,
 * each with a display label. It takes first, remark, weixinPk, openId and url from the inherited
 * remindInput and submits a four-key data map under template TM00310 through remindService.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 组合中签通知
 */
public class Function1002911 extends WeixinRemindFunction {
    @SuppressWarnings("unchecked")
    @Override
    public ResultMsg doRemind() throws InvokeException, Exception {
        try {
            // If a lookup throws, doRemind ends before insertMsg is called.
            String stockInfo = this.getStrParameterNotNull("股票名称", "stockInfo");
            String amount = this.getStrParameterNotNull("中签数量", "amount");

            Map data = new HashMap();
            data.put("first", remindInput.getFirst());
            data.put("stockInfo", stockInfo);
            data.put("amount", amount);
            data.put("remark", remindInput.getRemark());

            result = remindService.insertMsg(remindInput.getWeixinPk(), "TM00310", data, remindInput.getOpenId(), remindInput.getUrl());
        } catch (Exception e) {
            throw e;
        }
        return result;
    }
}
