/*
 * Reads and writes the dkf accounts, their group links, groups with match-rule values, match rules
 * and paged statistics through the inherited weixinTemplate, using table names and named queries.
 * Every write method catches any exception, logs it and reports failure as false, or -1 from
 * addCustomer, while read methods return query results directly and let exceptions propagate. The
 * multi-row writes addRule, updateRule, deleteAGroup and deleteACustomerservice open a Session and
 * reach commitTrans only after all their steps return. Passwords are MD5-hashed before storage,
 * and sync_state goes from 0 on creation to 1 through updateState.
 */
package com.jalvirex.weixin.tbas.plat.service.impl;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.plat.service.WXCustomerService;
import com.jalvirex.weixin.tbas.utils.WxMD5Util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WXCustomerServiceImp extends WeixinTBASService implements WXCustomerService
{
    @Override
    public boolean addRule(String name, String rule_id, String weixin_pk)
    {
        // The Session groups the two inserts: commitTrans runs only after both return, and close
        // in finally runs on success and on failure alike.
        Session session = SessionFactory.getSession();
        try {
            session.beginTrans() ;
            DataRow param = new DataRow() ;
            param.set("name", name) ;
            param.set("weixin_pk", weixin_pk);
            // The int that saveNew returns is used as the new group's key and written as group_id
            // of the match-rule value row, so the group insert has to come first.
            int group_id = weixinTemplate.saveNew("t_Weixin_Dkfgroup",param);
            DataRow param2 = new DataRow() ;
            param2.set("group_id",group_id) ;
            param2.set("rule_id",rule_id );
            weixinTemplate.saveNew("T_WEIXIN_DKFMATCHRULE_VALUE", param2) ;
            session.commitTrans() ;
            return true ;
        } catch (Exception e) {
            logger.error("新增规则失败",e) ;
            return false ;
        } finally {
            session.close() ;
        }
    }
    
    @Override
    public boolean updateRule(String id, String name, String rule_id)
    {
        Session session = SessionFactory.getSession();
        try {
            session.beginTrans() ;
            DataRow param = new DataRow() ;
            param.set("name", name) ;
            // id is the group id: it selects the group row by id here and its match-rule value row
            // by group_id below.
            weixinTemplate.saveUpdate("t_Weixin_Dkfgroup", param, "id", id) ;
            DataRow param1 = new DataRow() ;
            param1.set("rule_id", rule_id ) ;
            weixinTemplate.saveUpdate("T_WEIXIN_DKFMATCHRULE_VALUE",param1,"group_id", id) ;
            session.commitTrans() ;
            return true ;
        } catch (Exception e) {
            logger.error("修改异常", e) ;
            return false ;
        } finally {
            session.close() ;
        }
    }
    
    @Override
    public boolean deleteAGroup(String id)
    {
        Session session = SessionFactory.getSession() ;
        try {
            session.beginTrans() ;
            // Rows keyed by group_id are removed before the group row itself, and the transaction
            // commits only if both deletes return.
            weixinTemplate.delete("t_Weixin_Dkfmatchrule_Value", "group_id", id) ;
            weixinTemplate.delete("t_Weixin_Dkfgroup", "id", id) ;
            session.commitTrans() ;
            return true ;
        } catch (Exception e) {
            logger.error("",e) ;
            return false ;
        } finally {
            session.close() ;
        }
    }
    
    @Override
    public String getWeixinAccount(String weixinpk)
    {
        DataRow param = new DataRow() ;
        param.set("weixinpk", weixinpk) ;
        // Looks up the row for this weixinpk through the named query getWeixinAccount and returns
        // only its weixin_account column.
        DataRow db = weixinTemplate.queryMap("getWeixinAccount", param) ;
        return db.getString("weixin_account") ;
    }
    
    @Override
    public List<DataRow> getCustomerservices()
    {
        DataRow param = new DataRow() ;
        List<DataRow> list = weixinTemplate.query("getCustomerservices", param) ;
        return list ;
    }

    @Override
    public int addCustomer(String account_id, String weixinpk, String name, String kf_accounnt, String icon, String password)
    {
        try {
            DataRow param = new DataRow() ;
            // The password is stored as an MD5 hash of its UTF-8 form; updatePassword hashes the
            // same way, so the value getPasswordById returns matches MD5Encode of the plain
            // password.
            String mima = WxMD5Util.MD5Encode(password, "utf-8") ;
            param.set("account_id", account_id) ;
            param.set("weixinpk", weixinpk) ;
            param.set("name", name) ;
            param.set("kf_account", kf_accounnt) ;
            param.set("icon", icon) ;
            // New accounts start with sync_state 0; updateState later sets it to 1.
            param.set("sync_state", 0) ;
            param.set("password", mima) ;
            // Returns saveNew's result; any exception is logged and turned into -1 instead.
            int d = weixinTemplate.saveNew("T_WEIXIN_DKFACCOUNT", param) ;
            return d;
        } catch (Exception e) {
            logger.error("增加异常",e) ;
            return -1 ;
        }
    }

    @Override
    public boolean addGroup(int customer_id, String group)
    {
        try {
            DataRow param = new DataRow() ;
            // customer_id is stored as a string in dkfaccount_id, the column that deleteGroup and
            // deleteACustomerservice delete by.
            String dkf_id = customer_id + "" ;
            param.set("dkfaccount_id", dkf_id);
            param.set("group_id", group) ;
            weixinTemplate.saveNew("T_WEIXIN_DKFACCOUNT_GROUP", param) ;
            return true ;
        } catch (Exception e) {
            logger.error("",e) ;
            return false ;
        }
    }

    @Override
    public DataRow getACustomerservice(String id)
    {
        DataRow param = new DataRow() ;
        param.set("id", id) ;
        DataRow db = weixinTemplate.queryMap("getACustomerservice", param) ;
        return db ;
    }

    @Override
    public boolean updateCustomer(String id, String name, String kf_accounnt,String icon,String password)
    {
        try {
            DataRow param = new DataRow() ;
            param.set("name", name) ;
            param.set("kf_account", kf_accounnt) ;
            param.set("icon", icon) ;
            // Writes name, kf_account and icon for the row with this id and stamps update_time
            // with the current time.
            param.set("update_time", new Timestamp(new Date().getTime()));
            weixinTemplate.saveUpdate("T_WEIXIN_DKFACCOUNT", param,"id",id) ;
            return true ;
        } catch (Exception e) {
            logger.error("修改异常",e) ;
            return false ;
        }
    }

    @Override
    public boolean deleteGroup(String id)
    {
        try {
            // Removes the group links whose dkfaccount_id equals id; the account row in
            // T_WEIXIN_DKFACCOUNT is left in place.
            weixinTemplate.delete("T_WEIXIN_DKFACCOUNT_GROUP", "dkfaccount_id",id) ;
            return true ;
        } catch (Exception e) {
            logger.error(e) ;
            return false ;
        }
    }

    @Override
    public String getPasswordById(String id)
    {
        DataRow param = new DataRow() ;
        param.set("id", id) ;
        DataRow db = weixinTemplate.queryMap("getPasswordById",param) ;
        return db.getString("password") ;
    }

    @Override
    public boolean updatePassword(String id, String password)
    {
        try {
            String mima = WxMD5Util.MD5Encode(password, "utf-8") ;
            DataRow param = new DataRow() ;
            param.set("password", mima) ;
            weixinTemplate.saveUpdate("t_Weixin_Dkfaccount", param, "id", id) ;
            return true ;
        } catch (Exception e) {
            logger.error("修改异常",e) ;
            return false ;
        }
    }

    @Override
    public List<DataRow> getCustomerRule()
    {
        DataRow param = new DataRow() ;
        List<DataRow> list = weixinTemplate.query("getCustomerRule", param) ;
        logger.error("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%得到的sql的路径为："+getSqlMapper("getCustomerRule"));
        return list ;
    }

    @Override
    public boolean addDkfRule(String name, String key, String calcultor, String weixin_pk)
    {
        try {
            DataRow param = new DataRow() ;
            param.set("name", name) ;
            param.set("key", key) ;
            param.set("calcultor", calcultor) ;
            param.set("weixin_pk", weixin_pk) ;
            int d = weixinTemplate.saveNew("T_WEIXIN_DKFMATCH_RULE", param) ;
            // A saveNew result of zero or less is reported as failure, the same as an exception.
            if (d <= 0) {
                return false ;
            }
            return true ;
        } catch (Exception e) {
            logger.error("增加异常",e) ;
            return false ;
        }
    }
    
    @Override
    public DataRow getCustomerRule(String id)
    {
        DataRow param = new DataRow() ;
        param.set("id", id) ;
        DataRow rule = weixinTemplate.queryMap("getRuleById", param) ;
        return rule ;
    }

    @Override
    public boolean updateDkfRule(String id, String name, String key, String calcultor)
    {
        try {
            DataRow param = new DataRow() ;
            param.set("name", name) ;
            param.set("key", key) ;
            param.set("calcultor", calcultor) ;
            weixinTemplate.saveUpdate("T_WEIXIN_DKFMATCH_RULE",param,"id",id) ;
            return true ;
        } catch (Exception e) {
            logger.error("增加异常",e) ;
            return false ;
        }
    }

    @Override
    public DBPage getCustomerConut(String weixin_pk, String conuttype, String name, String start_time, String end_time, int page, int numPerPage)
    {
        // db stays null when no name is given and conuttype is not one of "1" to "5", so the
        // caller receives null in that case.
        DBPage db = null;
        DataRow param = new DataRow() ;
        param.set("start_time", start_time) ;
        param.set("end_time", end_time) ;
        param.set("weixin_pk", weixin_pk) ;
        // With a name, the ids of matching accounts are looked up with getId and passed as
        // kf_account_id, and the query name is built from conuttype.
        if (name != null && !"".equals(name)) {
            DataRow param1 = new DataRow() ;
            List<DataRow> list = new ArrayList<DataRow>();
            param1.set("name", name) ;
            list = weixinTemplate.query("getId", param1) ;
            // -1 is passed when no account matches the name; otherwise the ids are joined with
            // commas, for example ids 3 and 7 give "3,7".
            String kf_account_id = "-1";
            if (list == null || list.size() == 0) {
                param.set("kf_account_id", kf_account_id) ;
            } else {
                kf_account_id = "";
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        kf_account_id += list.get(i).getString("id");
                    } else {
                        kf_account_id += "," + list.get(i).getString("id");
                    }
                }
                param.set("kf_account_id", kf_account_id) ;
            }
            // conuttype is appended as given, for example "2" selects getCustomerConut2.
            db = weixinTemplate.queryPage("getCustomerConut" + conuttype, param, page, numPerPage) ;
        } else {
            // Without a name, only conuttype values "1" to "5" select a query, and every branch
            // uses the same param with start_time, end_time and weixin_pk.
            if("1".equals(conuttype)){
                db = weixinTemplate.queryPage("getCustomerConut1", param, page, numPerPage) ;
            }
            if("2".equals(conuttype)){
                db = weixinTemplate.queryPage("getCustomerConut2", param, page, numPerPage) ;
            }
            if("3".equals(conuttype)){
                db = weixinTemplate.queryPage("getCustomerConut3", param, page, numPerPage) ;
            }
            if("4".equals(conuttype)){
                db = weixinTemplate.queryPage("getCustomerConut4", param, page, numPerPage) ;
            }
            if("5".equals(conuttype)){
                db = weixinTemplate.queryPage("getCustomerConut5", param, page, numPerPage) ;
            }
        }
        
        return db ;
    }

	@Override
	public boolean deleteACustomerservice(String id) {
        // Deletes the account's group links before the account row, in one transaction that
        // commits only if both deletes return.
        Session session = SessionFactory.getSession() ;
        try {
            session.beginTrans() ;
            weixinTemplate.delete("T_WEIXIN_DKFACCOUNT_GROUP", "dkfaccount_id", id) ;
            weixinTemplate.delete("T_WEIXIN_DKFACCOUNT", "id", id) ;
            session.commitTrans() ;
            return true ;
        } catch (Exception e) {
        	 logger.error(e) ;
             return false ;
        } finally {
            session.close() ;
        }
	}

    @Override
    public boolean updateState(String id)
    {
        try {
            DataRow param = new DataRow() ;
            // Sets sync_state to 1 (accounts are saved with 0) and refreshes update_time.
            param.set("sync_state", 1) ;
            param.set("update_time", new Timestamp(new Date().getTime()));
            weixinTemplate.saveUpdate("T_WEIXIN_DKFACCOUNT",param , "id", id) ;
            return true ;
        } catch (Exception e) {
            logger.error("",e) ;
            return false ;
        }
    }

}
