/*
 * Gathers one day's follower and message figures for one account by calling the two stat services,
 * then saves one stat row for each. Both methods read only the account's "weixin_pk". Both can be
 * rerun for the same day, because the save steps replace earlier rows.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

public class DailyDataSetService extends WeixinTBASService {

    /**
     * Each instance creates its own stat service objects.
     */
    private DailyCustomerStatService dailyDataStatService = new DailyCustomerStatService();

    private DailyMessageStatService dailyMessageStatService = new DailyMessageStatService();

    public void customerStat(String statDate,DataRow account){
        // Counts followers whose join date falls on the day, split by state "0" and state "1". The
        // net figure is their difference and can be negative.
        int subscribe_num=dailyDataStatService.customerStat(statDate,account.getString("weixin_pk"),"0");
        int unsubscribe_num=dailyDataStatService.customerStat(statDate, account.getString("weixin_pk"), "1");
        int net_subscribe_num = subscribe_num-unsubscribe_num;
        int total_num = dailyDataStatService.customerTotalStat(statDate,account.getString("weixin_pk"));
        int binding_num = dailyDataStatService.bindingStat(statDate, account.getString("weixin_pk"));
        int unbinding_num = dailyDataStatService.unbindingStat(statDate, account.getString("weixin_pk"));
        // The net binding figure subtracts the day's unbindings from its bindings; for example, 3
        // bindings and 5 unbindings give -2.
        int net_binding_num = binding_num-unbinding_num;
        int total_binding_num = dailyDataStatService.totalBindingStat(statDate,account.getString("weixin_pk"));

        DataRow data = new DataRow();
        data.set("stat_date", statDate);
        data.set("subscribe_num", subscribe_num);
        data.set("unsubscribe_num", unsubscribe_num);
        data.set("net_subscribe_num", net_subscribe_num);
        data.set("total_num", total_num);
        data.set("binding_num", binding_num);
        data.set("unbinding_num", unbinding_num);
        data.set("net_binding_num", net_binding_num);
        data.set("total_binding_num", total_binding_num);
        data.set("weixin_pk", account.getString("weixin_pk"));

        dailyDataStatService.addCustomerStat(data);
    }

    public void messageStat(String statDate , DataRow account){
        int sentCustomerNum = dailyMessageStatService.findSentMsgCustomerNum(statDate, account.getString("weixin_pk"));
        int sentMessageNum = dailyMessageStatService.findSentMsgNum(statDate, account.getString("weixin_pk"));
        // Uses integer division, so 7 messages from 3 customers gives 2. When no customer sent
        // anything, the average stays 0 and no division by zero happens.
        int averageSetnNum = 0;
        if (sentCustomerNum != 0) {
            averageSetnNum = sentMessageNum / sentCustomerNum;
        }

        DataRow data = new DataRow();
        data.set("stat_date", statDate);
        data.set("weixin_pk", account.getString("weixin_pk"));
        data.set("customer_num", sentCustomerNum);
        data.set("msg_num", sentMessageNum);
        data.set("average_num", averageSetnNum);

        dailyMessageStatService.addMsgStat(data);
    }
}
