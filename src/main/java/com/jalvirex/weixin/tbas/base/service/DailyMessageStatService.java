/*
 * Counts one day's type 0 messages for an account, both as distinct senders and as total messages.
 * It then stores the daily figures after deleting any row for the same day and account.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

public class DailyMessageStatService extends WeixinTBASService {

    public int findSentMsgCustomerNum(String date,String weixinPk){
        // The distinct count counts each open_id once; for example, 5 messages from 2 senders give
        // 2 here and 5 in findSentMsgNum.
        String sql = "select count(distinct(t.open_id)) from t_weixin_message t where t.public_weixin_pk=? and t.create_time>=? and t.create_time<=?  and t.msg_type=0";
        String tmp = weixinJdbcTemplate.queryString(sql, new Object[] { weixinPk, date + " 00:00:00",date+" 23:59:59" });
        return Integer.parseInt(tmp);
    }

    public int findSentMsgNum(String date,String weixinPk){
        String sql ="select count(*) from t_weixin_message t where t.public_weixin_pk=? and t.create_time >=? and t.create_time <=?  and t.msg_type=0";
        String tmp = weixinJdbcTemplate.queryString(sql, new Object[] { weixinPk, date + " 00:00:00",date+" 23:59:59" });
        return Integer.parseInt(tmp);
    }

    public void addMsgStat(DataRow data){
        String deleteSql = "delete t from t_weixin_message_stat t where t.stat_date=? and t.weixin_pk=?";
        weixinJdbcTemplate.update(deleteSql, new Object[] { data.getString("stat_date"), data.getString("weixin_pk") });

        // The serial number is taken after the delete and set on data before the insert.
        String seriNum = getSeqValue(Constants.WEIXIN_DB, "t_weixin_message_stat");
        data.set("seri_num", seriNum);
        weixinJdbcTemplate.insert("t_weixin_message_stat", data);
    }

}
