/*
 * Builds activity-award and activity-share rows as DataRow maps and sends each to the JDBC
 * templates as a single insert, update or query. Awards are inserted with a sequence-generated id
 * or updated by id. Share rows are read together with activity and customer names, listed by
 * sharer and red-bag state, or have that state changed.
 */
package com.jalvirex.weixin.tbas.marketing.plat.service.impl;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.marketing.plat.service.ActivityAwardService;

import java.util.List;

public class ActivityAwardServiceImpl extends WeixinTBASService implements ActivityAwardService {

    /**
     * Overwrites the listed columns of the award whose id matches; award_status is not among them,
     * so an update keeps the status set at insert.
     */
    @Override
    public int updateActivityAward(String id,String activity_id, String name, String totle_win_num, String win_rate, String description, String win_value,
            String award_desc,String limit_win_num,String orderline,String win_freq,String pic_url){
        DataRow param = new DataRow();
        param.set("name", name);
        param.set("description", description);
        param.set("win_value",win_value);
        param.set("totle_win_num",totle_win_num);
        param.set("win_rate",win_rate);
        param.set("activity_id", activity_id);
        param.set("limit_win_num",limit_win_num);
        param.set("orderline",orderline);
        param.set("win_freq",win_freq);
        param.set("pic_url",pic_url);
        param.set("award_desc",award_desc);
        int result = jdbcTemplate.update("t_weixin_marking_acti_award", param, "id", id);
        return result;
    }

    @Override
    public int setActivityAward(String activity_id, String name, String totle_win_num, String win_rate, String description, String win_value,
            String award_desc,String limit_win_num,String orderline,String win_freq,String pic_url){
        DataRow param = new DataRow();
        param.set("id", getSeqValue("t_weixin_marking_acti_award"));
        param.set("name", name);
        param.set("description", description);
        param.set("win_value",win_value);
        param.set("totle_win_num",totle_win_num);
        param.set("win_rate",win_rate);
        param.set("activity_id", activity_id);
        param.set("limit_win_num",limit_win_num);
        // A blank orderline falls back to the new id, so every award gets an order value; for
        // example sequence value 57 with an empty orderline stores orderline 57.
        if (StringHelper.isBlank(orderline)){
            param.set("orderline", param.get("id"));
        } else {
            param.set("orderline", orderline);
        }
        param.set("win_freq", win_freq);
        param.set("pic_url",pic_url);
        param.set("award_desc",award_desc);
        // New awards start with award_status 0; the update method never writes this column.
        param.set("award_status", 0);
        int result = weixinJdbcTemplate.insert("t_weixin_marking_acti_award", param);
        return result;

    }

    @Override
    public DataRow findActivityAwardByName(String name) {
        String sql = "SELECT * FROM t_weixin_marking_acti_award WHERE NAME = ?";
        return weixinJdbcTemplate.queryMap(sql, new Object[]{name});
    }

    @Override
    public DataRow getActiveShareInfo(String id) {
        // LEFT JOINs keep the share row when the activity or a customer is absent, leaving NAME,
        // NICKNAME or SNICKNAME null; the customer table is joined twice, for OPENID and for
        // SOPENID, and the second nickname is aliased SNICKNAME so the two do not collide.
        String sql="SELECT a.*, b.NICKNAME, d.NICKNAME SNICKNAME , c.NAME FROM t_weixin_activity_share a  LEFT JOIN t_weixin_marketing_activity c  on a.ACTIVITY_MARK = c.ACTIVITY_MARK "
        +" LEFT JOIN t_weixin_customer b on a.OPENID = b.OPENID LEFT JOIN t_weixin_customer d  on a.SOPENID=d.OPENID WHERE a.id =?";

        return weixinJdbcTemplate.queryMap(sql,new Object[]{id});
    }

    @Override
    public List getRedBagByOpenid(String sopenid, int redBagState) {
        // Returns every share row whose sopenid matches and whose redBagState equals the given
        // code.
        String sql = " select * from t_weixin_activity_share t where  t.sopenid=? and redBagState=? ";
        return weixinJdbcTemplate.query(sql,new Object[]{sopenid,redBagState});
    }

    @Override
    public int UpdateCustomerRedBagState(String id, int redbagState) {
        // Only redBagState goes into the row, so just that column of the share with the given id
        // is updated.
        DataRow data = new DataRow();
        data.set("redBagState", redbagState);
        return weixinJdbcTemplate.update("t_weixin_activity_share", data,  "id", id);
    }
}
