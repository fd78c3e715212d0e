/*
 * Stores the followers of a public account, keyed by openid and account key, and answers filtered
 * lookups over them. add calls queryCustomer to choose between insert and update, and
 * updateCustomer writes only the fields the given row carries. All the queries follow one pattern:
 * a non-empty argument adds an AND clause, and value filters also add a bound parameter in
 * matching order.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CustomerService extends WeixinTBASService {
    private Logger logger = Logger.getLogger(CustomerService.class);

    /**
     * Acts as an upsert. If no row matches the openid and account key, it inserts one with a fresh
     * sequence id; otherwise it updates the first match by its id. Any exception is logged and
     * reported as false.
     */
    public boolean add(DataRow data){
        try{
            // Only the openid and account key filters are passed; all the others are null, so they
            // add no clause.
            List<DataRow> list = queryCustomer(data.getString("openid"),data.getString("public_weixin_pk"),
                    null, null, null, null,
                    null, null);
            if(list.size() == 0){
                // The id always comes from the "t_weixin_customer" sequence, replacing any id
                // already set in data.
                data.set("id",getSeqValue("t_weixin_customer"));
                getJdbcTemplate().insert("t_weixin_customer",data);
            }else{
                // When several rows match, only the first one returned is updated.
                DataRow dataRow = list.get(0);
                if(dataRow != null){
                    getJdbcTemplate().update("t_weixin_customer",data,"id",dataRow.getString("id"));
                }
            }
            return true;
        }catch (Exception e){
            logger.error("",e);
            return false;
        }
    }

    /**
     * 按查询条件查询客户信息
     * @param weixin_pk 公众号ID
     * @param isBind 是否绑定，1绑定 其他没有绑定
     * @param isRelevance 是否关联fakeid 1：关联fakeid， 其他:不关联fakeid
     * @param hasnickName 是否有nickName，1有nickName 其他为空nickName
     */
    public List queryCustomer(String openid, String weixin_pk,
                              String fakeid, String isBind, String isRelevance,
                              String hasnickName, String branchno, String state) {
        // The isBind, isRelevance and hasnickName flags take three values: empty adds no filter,
        // "1" (any case) means IS NOT NULL, and any other value means IS NULL.
        StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_CUSTOMER T WHERE 1=1 ");
        List param = new ArrayList();
        if(StringHelper.isNotEmpty(openid)){
            sql.append(" AND T.OPENID = ? ");
            param.add(openid);
        }
        if(StringHelper.isNotEmpty(weixin_pk)) {
            sql.append(" AND T.PUBLIC_WEIXIN_PK = ? ");
            param.add(weixin_pk);
        }
        if(StringHelper.isNotEmpty(fakeid)) {
            sql.append(" AND T.FAKEID = ? ");
            param.add(fakeid);
        }
        if(StringHelper.isNotEmpty(isBind)) {
            // For example, isBind "1" keeps customers that have a ZJ_ACCOUNT, and isBind "0" keeps
            // those without one.
            if("1".equalsIgnoreCase(isBind)) {
                sql.append(" AND T.ZJ_ACCOUNT IS NOT NULL ");
            } else {
                sql.append(" AND T.ZJ_ACCOUNT IS NULL ");
            }
        }

        if(StringHelper.isNotEmpty(isRelevance)) {
            if("1".equalsIgnoreCase(isRelevance)) {
                sql.append(" AND T.FAKEID IS NOT NULL ");
            } else {
                sql.append(" AND T.FAKEID IS NULL ");
            }
        }


        if(StringHelper.isNotEmpty(hasnickName)) {
            if("1".equalsIgnoreCase(hasnickName)) {
                sql.append(" AND T.NICKNAME IS NOT NULL ");
            } else {
                sql.append(" AND T.NICKNAME IS NULL ");
            }
        }

        if(StringHelper.isNotEmpty(branchno)) {
            sql.append(" AND T.BRANCHNO = ? ");
            param.add(branchno);
        }

        if(StringHelper.isNotEmpty(state)) {
            sql.append(" AND T.STATE = ? ");
            param.add(state);
        }

        return weixinJdbcTemplate.query(sql.toString(),param.toArray());
    }

    /**
     * Always sets STATE, then adds one SET clause for each field present in customer, appending
     * its value in the same order. Returns false for a null customer or on any exception, and true
     * otherwise, even when no row matched.
     */
    public boolean updateCustomer(String openid, String wx_pk, String state, DataRow customer){
        try {
            if(customer == null){
                return false;
            }
            StringBuffer sql = new StringBuffer(" UPDATE T_WEIXIN_CUSTOMER SET STATE = ? ");
            List param = new ArrayList();
            param.add(state);
            // The date fields are skipped when empty. The other fields only need a non-null entry,
            // so an empty string stored in the row is written to the column.
            if(StringHelper.isNotEmpty(customer.getString("join_date"))){
                sql.append(" , JOIN_DATE = ? ");
                param.add(customer.getString("join_date"));
            }
            if(customer.get("nickname") != null){
                sql.append(" , NICKNAME = ? ");
                param.add(customer.getString("nickname"));
            }
            if(customer.get("country") != null){
                sql.append(" , COUNTRY = ? ");
                param.add(customer.getString("country"));
            }
            if(customer.get("province") != null){
                sql.append(" , PROVINCE = ? ");
                param.add(customer.getString("province"));
            }
            if(customer.get("city") != null){
                sql.append(" , CITY = ? ");
                param.add(customer.getString("city"));
            }
            if(customer.get("language") != null){
                sql.append(" , LANGUAGE = ? ");
                param.add(customer.getString("language"));
            }
            if(customer.get("headimgurl") != null){
                sql.append(" , HEADIMGURL = ? ");
                param.add(customer.getString("headimgurl"));
            }
            if(customer.get("fakeid") != null) {
                sql.append(" , FAKEID = ? ");
                param.add(customer.getString("fakeid"));
            }
            if(customer.get("zj_account") != null) {
                sql.append(" , ZJ_ACCOUNT = ? ");
                param.add(customer.getString("zj_account"));
            }
            if(customer.get("sex") != null) {
                sql.append(" , SEX = ? ");
                param.add(customer.getString("sex"));
            }
            if(customer.get("branchno") != null) {
                sql.append(" , BRANCHNO = ? ");
                param.add(customer.getString("branchno"));
            }
            if(StringHelper.isNotEmpty(customer.getString("unbinding_date"))){
                sql.append(" , UNBINDING_DATE = ? ");
                param.add(customer.getString("unbinding_date"));
            }
            if(StringHelper.isNotEmpty(customer.getString("binding_date"))){
                sql.append(" , BINDING_DATE = ? ");
                param.add(customer.getString("binding_date"));
            }
            // The openid and account key are added last so they line up with the final two
            // placeholders.
            sql.append(" WHERE OPENID = ?  AND PUBLIC_WEIXIN_PK = ? ");
            param.add(openid);
            param.add(wx_pk);

            weixinJdbcTemplate.update(sql.toString(), param.toArray());
        } catch (Exception e) {
            logger.error("",e);
            return false;
        }
        return true;
    }

    /**
     * Clears the binding account of one follower and returns the number of rows changed, which is
     * 0 when nothing matched.
     */
    public int outBind(String openid , String  weixin_pk){
        String sql =" update t_weixin_customer set zj_account = null where openid = ?  and public_weixin_pk = ?";
        int count = weixinJdbcTemplate.update(sql,new Object[]{openid,weixin_pk});
        return count;
    }

    /**
     * Joins customers to the group membership table and keeps members of the given group that are
     * in the given state.
     */
    public List findGroupCustomer(String groupId,String state){
        StringBuffer sql = new StringBuffer("select * from t_weixin_customer a ," +
                "t_weixin_customer_group_user b where a.id=b.customer_id and b.group_id=? and a.state=? ");
        return weixinJdbcTemplate.query(sql.toString(),new Object[]{groupId, state});
    }
    /**
     * Uses the same three-valued binding filter as queryCustomer but returns only openid and
     * state, one page at a time through queryPage.
     */
    public DBPage queryPageOpenid(String weixin_pk, String isBind, String branchno, String state, int page, int pageSize){
        StringBuffer sql = new StringBuffer("SELECT T.OPENID,T.STATE FROM T_WEIXIN_CUSTOMER T WHERE 1=1 ");
        List param = new ArrayList();
        if(StringHelper.isNotEmpty(weixin_pk)){
            sql.append(" AND T.PUBLIC_WEIXIN_PK = ? ");
            param.add(weixin_pk);
        }
        if(StringHelper.isNotEmpty(isBind)) {
            if("1".equalsIgnoreCase(isBind)) {
                sql.append(" AND T.ZJ_ACCOUNT IS NOT NULL ");
            } else {
                sql.append(" AND T.ZJ_ACCOUNT IS NULL ");
            }
        }

        if(StringHelper.isNotEmpty(branchno)) {
            sql.append(" AND T.BRANCHNO = ? ");
            param.add(branchno);
        }

        if(StringHelper.isNotEmpty(state)) {
            sql.append(" AND T.STATE = ? ");
            param.add(state);
        }
        return this.getJdbcTemplate().queryPage(sql.toString(),param.toArray(),page,pageSize);
    }


    /**
     * The missing-nickname condition is always applied; the account and state filters are
     * optional.
     */
    public List queryNotNickname(String weixin_pk, String state){
        StringBuffer sql = new StringBuffer("SELECT T.OPENID,T.STATE FROM T_WEIXIN_CUSTOMER T WHERE T.NICKNAME IS NULL ");
        List param = new ArrayList();
        if(StringHelper.isNotEmpty(weixin_pk)) {
            sql.append(" AND T.PUBLIC_WEIXIN_PK = ? ");
            param.add(weixin_pk);
        }

        if(StringHelper.isNotEmpty(state)) {
            sql.append(" AND T.STATE = ? ");
            param.add(state);
        }
        return this.getJdbcTemplate().query(sql.toString(),param.toArray());
    }

}
