// Stand-in for the integral mall server reached through the bus (not part of this program): 1000657 gives
// a user's integral, 1000661 deducts from it. Balances are kept in memory and start at the setting
// jfmall.initialIntegral.
package com.jalvirex.weixin.base.tbas;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.gateway.v2.result.Result;

class IntegralMallServer {
    private static final Map<String, Integer> BALANCES = new ConcurrentHashMap<String, Integer>();

    static synchronized Result call(int funcNo, DataRow params) {
        String userId = params.getString("user_id");
        if (funcNo != 1000657 && funcNo != 1000661) {
            return WeixinBusClient.error("the integral mall has no function " + funcNo);
        }
        if (StringHelper.isEmpty(userId)) {
            return WeixinBusClient.error("user_id is required");
        }
        int balance = BALANCES.computeIfAbsent(userId, u -> Configuration.getInt("jfmall.initialIntegral", 0));
        if (funcNo == 1000661) {
            int integral;
            try {
                integral = Integer.parseInt(params.getString("integral"));
            } catch (NumberFormatException e) {
                return WeixinBusClient.error("integral is not a number");
            }
            if (integral < 0 || integral > balance) {
                return WeixinBusClient.error("not enough integral");
            }
            balance -= integral;
            BALANCES.put(userId, balance);
        }
        Result result = new Result();
        result.getData().set("user_id", userId);
        result.getData().set("enable_integral", String.valueOf(balance));
        return result;
    }
}
