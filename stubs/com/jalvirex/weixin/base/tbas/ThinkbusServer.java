// Stand-in for the server behind the bus gateway thinkbus (outside this program): 1002948 checks a stock
// price reminder's fields and records it. It sends nothing to the fan.
package com.jalvirex.weixin.base.tbas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.gateway.v2.result.Result;

public class ThinkbusServer {
    /** The reminders recorded, in order. */
    public static final List<DataRow> REMINDERS = new CopyOnWriteArrayList<DataRow>();

    static Result call(int funcNo, DataRow params) {
        if (funcNo != 1002948) {
            return WeixinBusClient.error("thinkbus has no function " + funcNo);
        }
        return WeixinBusClient.record(REMINDERS, params, "weixinpk", "openid", "keyword1", "keyword2", "keyword3");
    }
}
