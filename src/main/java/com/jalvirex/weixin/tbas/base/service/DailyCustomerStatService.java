/*
 * Computes follower counts for one public account and one day: joins, running total, bindings,
 * unbindings and total bindings. Each count covers the day from the date followed by " 00:00:00"
 * to the date followed by " 23:59:59", and the single value that comes back as text is parsed to
 * an int. addCustomerStat replaces any earlier stat row for the same day and account.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;

public class DailyCustomerStatService extends WeixinTBASService {

    /**
     * 按日期和状态统计客户数
     *
     * @param date	日期
     * @param weixinPk	公众帐号
     */
    public int customerStat(String date,String weixinPk,String state){
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("select count(*)num from t_weixin_customer t where t.public_weixin_pk=? ");
        ArrayList argList = new ArrayList();
        argList.add(weixinPk);

        // For a date D the range runs from "D 00:00:00" to "D 23:59:59", both ends inclusive. An
        // empty date counts across all days, and an empty state across all states.
        if(StringHelper.isNotEmpty(date)){
            strBuf.append(" and t.join_date >=? ");
            argList.add(date+" 00:00:00");
            strBuf.append(" and t.join_date <=? ");
            argList.add(date+" 23:59:59");
        }
        if(StringHelper.isNotEmpty(state)){
            strBuf.append(" and t.state=?");
            argList.add(state);
        }
        String tmp = weixinJdbcTemplate.queryString(strBuf.toString(), argList.toArray());
        // Integer.parseInt throws if the returned text is null or not a number.
        return Integer.parseInt(tmp);
    }

    /**
     * 查询公众号下总微客户数
     */
    public int customerTotalStat(String date,String weixinPk){
        // Counts state 0 followers whose join date is on or before the end of the given day.
        String sql = "select count(*)num from t_weixin_customer t where t.public_weixin_pk=? and t.join_date <=? and t.state=0 ";
        String tmp = weixinJdbcTemplate.queryString(sql, new Object[] { weixinPk, date + " 23:59:59" });
        return Integer.parseInt(tmp);
    }

    /**
     * 查询公众号下绑定数
     */
    public int bindingStat(String date,String weixinPk){
        // Counts state 0 followers whose binding date falls within the day; unbindingStat does the
        // same using the unbinding date.
        String sql="select count(*)num from t_weixin_customer t where t.public_weixin_pk=? and t.binding_date >=? and t.binding_date <=? and t.state=0 ";
        String tmp = weixinJdbcTemplate.queryString(sql, new Object[] { weixinPk, date + " 00:00:00",date+" 23:59:59"});
        return Integer.parseInt(tmp);
    }

    /**
     * 查询公众号下解除绑定数
     */
    public int unbindingStat(String date,String weixinPk){
        String sql="select count(*)num from t_weixin_customer t where t.public_weixin_pk=? and t.unbinding_date>=? and t.unbinding_date<=? and t.state=0";
        String tmp = weixinJdbcTemplate.queryString(sql, new Object[] { weixinPk, date + " 00:00:00",date+" 23:59:59"});
        return Integer.parseInt(tmp);
    }

    /**
     * 查询公众号下总绑定数
     */
    public int totalBindingStat(String date,String weixinPk){
        // Counts state 0 followers that still have a bound account and whose binding date is on or
        // before the end of the day.
        String sql="select count(*)num from t_weixin_customer t where t.public_weixin_pk=? and t.state=0 and t.zj_account is not null and t.binding_date<=? ";
        String tmp = weixinJdbcTemplate.queryString(sql, new Object[] { weixinPk, date+" 23:59:59"});
        return Integer.parseInt(tmp);
    }

    /**
     * 保存用户统计数据
     */
    public void addCustomerStat(DataRow data) {
        // Deleting first lets a rerun for the same day and account replace the stat row instead of
        // adding a second one.
        String deleteSql = "DELETE A FROM T_WEIXIN_CUSTOMER_STAT A WHERE A.STAT_DATE=? AND A.WEIXIN_PK=?";
        weixinJdbcTemplate.update(deleteSql, new Object[] { data.getString("stat_date"), data.getString("weixin_pk") });

        // The serial number is drawn from the sequence on the weixin database and stored in data
        // before the insert.
        String seriNum = getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_CUSTOMER_STAT");
        data.set("seri_num", seriNum);
        weixinJdbcTemplate.insert("T_WEIXIN_CUSTOMER_STAT", data);
    }

}
