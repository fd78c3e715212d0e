// Stand-in for the red-packet sender TServer reached through the bus (a payment service, not part of this
// program): 11002001 checks the packet's parameters and records it. It moves no money.
package com.jalvirex.weixin.base.tbas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.gateway.v2.result.Result;

class RedpackTServer {
    /** The packets recorded, in order. */
    static final List<DataRow> SENT = new CopyOnWriteArrayList<DataRow>();

    static Result call(int funcNo, DataRow params) {
        if (funcNo != 11002001) {
            return WeixinBusClient.error("TServer has no function " + funcNo);
        }
        return WeixinBusClient.record(SENT, params, "weixinpk", "openid", "hb_businesskey");
    }
}
