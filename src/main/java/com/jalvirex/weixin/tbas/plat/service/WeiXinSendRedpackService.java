/*
 * Manages red-packet campaigns in T_WEIXIN_HB_MANAGE, the merchants and public accounts they
 * belong to, customer groups, and the members of those groups, through parameterized SQL or
 * table-keyed insert, update and delete calls. A campaign's STATUS is set to 0 by addHbInfo, to 1
 * by SendRedpack and to 2 by stopSendRedpack. SendRedpack also moves the members of the campaign's
 * group from -1 to the new status. Insert methods take the new key from getSeqValue and write it
 * into the caller's DataRow before inserting. The search methods add optional LIKE filters and
 * choose Oracle or MySQL date formatting through isOracle.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 发送红包
 */
public class WeiXinSendRedpackService extends WeixinTBASService
{

    /**
     * Bound to Constants.WEIXIN_DB; the merchant, group and campaign-insert methods use this field
     * directly, while the methods above findHbInfo go through getJdbcTemplate().
     */
    private JdbcTemplate jdbcTemplate = new JdbcTemplate(Constants.WEIXIN_DB);

    private Logger logger = Logger
            .getLogger(WeiXinSendRedpackService.class);

    /**
     * Returns false when no campaign row has this id or when an exception is logged; otherwise
     * returns true.
     */
    public boolean SendRedpack(String id)
    {
        try
        {
            String sql = "UPDATE T_WEIXIN_HB_MANAGE SET STATUS=1 WHERE ID = ? ";
            int mun = getJdbcTemplate().update(sql, new Object[] {id});
            if (mun <= 0)
            {
                return false;
            }
            // Runs only after the campaign row was updated; its boolean is not checked, so the
            // method still returns true when no member of the group is at -1.
            updateUserHbInfo(id, "1");
        }
        catch (Exception e)
        {
            logger.error("", e);
            return false;
        }
        return true;
    }

    /**
     * 手动 发送红包 ：更新用户 红包状态为 已发送
     */
    private boolean updateUserHbInfo(String id, String status)
    {
        try
        {
            // Only members still at -1 are changed, so members already at another status keep it.
            // If the campaign id is absent, the subquery yields NULL, no row matches and the
            // result is false.
            String sql = "UPDATE T_WEIXIN_CUSTOMER_GROUP_USER t SET STATUS = ? WHERE T.STATUS = -1 AND T.GROUP_ID = (SELECT T.GROUP_ID FROM T_WEIXIN_HB_MANAGE T WHERE T.ID =? )";
            int mun = getJdbcTemplate().update(sql, new Object[] {status, id});
            if (mun <= 0)
            {
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            logger.error("", e);
            return false;
        }
    }

    /**
     * Left joins keep the campaign row even when it has no matching merchant or public account;
     * WEIXIN_PK is then null.
     */
    public DataRow findHbInfo(String id)
    {
        String sql = "SELECT T.*,T3.WEIXIN_PK FROM T_WEIXIN_HB_MANAGE T " +
                     "LEFT JOIN T_WEIXIN_MERCHANT T2 ON T.MID=T2.MID " +
                     "LEFT JOIN T_WEIXIN_PUBLIC_ACCOUNT T3 ON T2.APPID=T3.APPID " +
                     "WHERE T.ID=?";
        return getJdbcTemplate().queryMap(sql, new Object[] {id});
    }

    /**
     * 新增 日志信息表
     */
    public boolean addHBOperationLog(DataRow data)
    {
        try
        {
            // The sequence value replaces any id the caller put in data, so the caller's DataRow
            // is changed.
            data.set("id", getSeqValue("T_WEIXIN_HB_OPERATION_LOG"));
            getJdbcTemplate().insert("T_WEIXIN_HB_OPERATION_LOG", data);
            return true;
        }
        catch (Exception e)
        {
            logger.error("", e);
        }
        return false;
    }

    /**
     * 通过成员id查找客户组中的成员
     */
    public List<DataRow> queryCusGroupListById(String id)
    {
        String sql = "SELECT ID,GROUP_ID,CUSTOMER_ID,STATUS FROM T_WEIXIN_CUSTOMER_GROUP_USER WHERE ID = ?";
        List<DataRow> cusGroupList = getJdbcTemplate().query(sql, new Object[] {id});

        return cusGroupList;
    }

    /**
     * Writes status and cus_send onto one member row, selected by its primary key; exceptions are
     * not caught here and reach the caller.
     */
    public void resendHbByUser(String id, int status, int cus_send)
    {
        DataRow data = new DataRow();
        data.set("status", status);
        data.set("cus_send", cus_send);
        getJdbcTemplate().update("T_WEIXIN_CUSTOMER_GROUP_USER", data, "id", id);
    }
    
    /**
     * 保存活动信息
     */
    public boolean modifyHbInfo(DataRow data, String hbid)
    {
        try
        {
            // Database errors are logged and reported as false instead of being thrown.
            getJdbcTemplate().update("T_WEIXIN_HB_MANAGE", data, "id", hbid);
            return true;
        }
        catch (Exception e)
        {
            logger.error("修改红包信息失败!", e);
        }
        return false;
    }

    /**
     * 停止发送
     */
    public boolean stopSendRedpack(String hbid)
    {
        try
        {
            // Sets 2 whatever the current status is; the result is false when no row matched or an
            // exception was logged.
            String sql = "UPDATE T_WEIXIN_HB_MANAGE SET STATUS=2 WHERE ID = ? ";
            int mun = getJdbcTemplate().update(sql, new Object[] {hbid});
            if (mun <= 0)
            {
                return false;
            }
            return true;
    
        }
        catch (Exception e)
        {
            logger.error("", e);
        }
        return false;
    }

    /**
     * 通过 微信公众号appid查找商户信息
     */
    public DBPage queryMerchantByAppId(DataRow data, int curPage,
            int numPerPage)
    {
        // appid is always the first bind value, and each optional filter adds its placeholder and
        // its value in the same order. For example, nick_name "abc" with an empty send_name gives
        // the values [appid, "%abc%"].
        List<String> valList = null;
        String sql = "";
        // Both branches return CREATE_TIME as text in the same year-month-day hour:minute:second
        // form, so callers see one format on either database.
        if (isOracle)
        {
            sql = "SELECT MID,MCH_ID,SUB_MCH_ID,HB.APPID,NICK_NAME,HB.CREATE_BY,SEND_NAME,"
                    + "TO_CHAR(CREATE_TIME,'YYYY-MM-DD HH24:MI:SS') AS CREATE_TIME,  "
                    + "ZS_PATH,ACCOUNT_NAME,NOTIFY_URL,PAYKEY "
                    + "FROM T_WEIXIN_MERCHANT HB JOIN T_WEIXIN_PUBLIC_ACCOUNT AC "
                    + "ON HB.APPID=AC.APPID WHERE HB.APPID=?";
        }
        else
        {
            sql = "SELECT MID,MCH_ID,SUB_MCH_ID,HB.APPID,NICK_NAME,HB.CREATE_BY,SEND_NAME,"
                    + "DATE_FORMAT(CREATE_TIME,'%Y-%m-%d %H:%i:%s') AS CREATE_TIME,  "
                    + "ZS_PATH,ACCOUNT_NAME,NOTIFY_URL,PAYKEY "
                    + "FROM T_WEIXIN_MERCHANT HB JOIN T_WEIXIN_PUBLIC_ACCOUNT AC "
                    + "ON HB.APPID=AC.APPID WHERE HB.APPID=?";
        }
        valList = new ArrayList<String>();
        valList.add(data.getString("appid"));
        if (StringHelper.isNotEmpty(data.getString("nick_name")))
        {
            sql += " and nick_name like ?";
            valList.add("%" + data.getString("nick_name") + "%");
        }
        if (StringHelper.isNotEmpty(data.getString("send_name")))
        {
            sql += " and send_name like ?";
            valList.add("%" + data.getString("send_name") + "%");
        }
        // Appended after every optional filter so that ORDER BY stays at the end of the statement.
        sql += " order by mid DESC";
        DBPage page = jdbcTemplate.queryPage(sql, valList.toArray(), curPage, numPerPage);
        return page;
    }

    public void addMerchantInfo(DataRow data)
    {
        // The mid from the sequence is written into the caller's DataRow before the insert.
        data.set("mid", getSeqValue("t_weixin_merchant"));
        jdbcTemplate.insert("t_weixin_merchant", data);
    }

    /**
     * 通过 商户号mid 修改商户信息
     */
    public void modifyMerInfoById(DataRow data, int mid)
    {
        jdbcTemplate.update("t_weixin_merchant", data, "mid", mid);
    }
    
    /**
     * 通过 mid进行查找商户
     */
    public DataRow queryMerInfoById(String mid)
    {
        // Inner join: a merchant with no matching public account returns no row.
        String sql = "SELECT mid,mch_id,sub_mch_id,hb.appid,nick_name,send_name,create_time,"
                     + "create_by,notify_url,paykey,account_name "
                     +"FROM  t_weixin_merchant hb JOIN t_weixin_public_account ac " 
                     +" ON hb.appid=ac.appid "
                     + " WHERE mid=?";
        return jdbcTemplate.queryMap(sql, new Object[] {mid});  
    }

    /**
     * 通过商户号mid查找红包业务key
     */
    public List<DataRow> getHbKeyByMid(String mid)
    {
        String sql = "SELECT T.HB_BUSINESSKEY FROM T_WEIXIN_HB_MANAGE T WHERE T.MID=?";
        List<DataRow> list = jdbcTemplate.query(sql, new Object[] {mid});
        return list;
    }
    
    //通过商户号查找微信公众号id
    public DataRow queryWxPkByMid(String mid){
        // MID comes from the left-joined merchant table, so the WHERE clause keeps only accounts
        // that have a merchant with this mid.
        String sql = "SELECT PU.WEIXIN_PK, PU.APPID "
                + "FROM T_WEIXIN_PUBLIC_ACCOUNT PU "
                + "LEFT JOIN T_WEIXIN_MERCHANT MC ON MC.APPID = PU.APPID "
                + "WHERE MID = ?";
        DataRow dataInfo = jdbcTemplate.queryMap(sql, new Object[] {mid});
        
        return dataInfo;
    }

    public int addGroupInfo(DataRow data)
    {
    	// The generated group_id is returned so the caller can attach a campaign or members to the
    	// new group.
    	Integer id = Integer.valueOf(getSeqValue("T_WEIXIN_CUSTOMER_GROUP"));
        data.set("group_id", id);
        jdbcTemplate.insert("T_WEIXIN_CUSTOMER_GROUP", data);
        return id;
    }

    /**
     * 新增红包活动信息
     */
    public int addHbInfo(DataRow dataRow)
    {
        // Every new campaign starts at status "0" whatever dataRow holds. Unlike addGroupInfo,
        // this returns the insert's result, not the new id.
        Integer id = Integer.valueOf(getSeqValue("T_WEIXIN_HB_MANAGE"));
        dataRow.set("id", id);
        dataRow.set("status", "0");
        return jdbcTemplate.insert("T_WEIXIN_HB_MANAGE", dataRow);
    }

    /**
     * 修改活动信息
     */
    public void ModifyHbInfo(DataRow dataRow, String id)
    {
        jdbcTemplate.update("T_WEIXIN_HB_MANAGE", dataRow, "id", id);
    }

    /**
     * 删除活动
     */
    public void deleteHbInfo(String id, int status, String update_by)
    {
        // Nothing is removed; the row is kept with the given status, the updater and the current
        // time.
        DataRow data = new DataRow();
        data.set("status", status);
        data.set("update_by", update_by);
        data.set("update_time", new Timestamp(new Date().getTime()));
        jdbcTemplate.update("T_WEIXIN_HB_MANAGE", data, "id", id);
    }

    /**
     * 通过id查找活动实体
     */
    public DataRow queryGroupIdByHbId(String hbId)
    {
        String sql = "SELECT GROUP_ID,HB_NAME,STATUS,ID FROM T_WEIXIN_HB_MANAGE WHERE ID = ?";
        DataRow hbData = jdbcTemplate.queryMap(sql, new Object[] {hbId});
        return hbData;
    }

    /**
     * 查询红包组内的成员
     */
    public DBPage queryCustomerInfo(String group_id, int curPage, int numPerPage)
    {
        // Inner joins leave out members whose customer row or group row is missing.
        String sql = "SELECT GROUPC.CUSTOMER_ID,GROUPC.GROUP_ID ,CUSGROUP.NAME,"
                + "GROUPC.ID, ZJ_ACCOUNT,JOIN_DATE,NICKNAME,GROUPC.CUS_AMOUNT,"
                + "STATE,PROVINCE,CITY,GROUPC.STATUS "
                + " FROM T_WEIXIN_CUSTOMER  CUS INNER JOIN T_WEIXIN_CUSTOMER_GROUP_USER GROUPC "
                + "ON CUS.ID=GROUPC.CUSTOMER_ID INNER JOIN T_WEIXIN_CUSTOMER_GROUP CUSGROUP  "
                + "ON CUSGROUP.GROUP_ID=GROUPC.GROUP_ID WHERE GROUPC.GROUP_ID=?";

        DBPage page = jdbcTemplate.queryPage(sql, new Object[] {group_id}, curPage, numPerPage);
        return page;
    }
    
    /**
     * Lists customers of the public account that belongs to the campaign's merchant and are not
     * yet in group_id. hbid and group_id are bound first, then the optional filters in the order
     * they are appended.
     */
    public DBPage queryNoCustomerInfo(String hbid, String group_id,
            String nickname, String zj_account, int curPage,int numPerPage)
    {
        String sql = "SELECT DISTINCT CUS.ID AS CUSTOMER_ID,ZJ_ACCOUNT,JOIN_DATE,NICKNAME,STATE,PROVINCE,CITY, "
                + " CUS.PUBLIC_WEIXIN_PK FROM T_WEIXIN_CUSTOMER CUS INNER JOIN T_WEIXIN_PUBLIC_ACCOUNT AC "
                + " ON CUS.PUBLIC_WEIXIN_PK=AC.WEIXIN_PK INNER JOIN T_WEIXIN_MERCHANT ME" + "\t"
                + "ON ME.APPID=AC.APPID  INNER JOIN T_WEIXIN_HB_MANAGE MA ON MA.MID=ME.MID WHERE MA.ID=? AND"
                + " CUS.ID NOT IN(  SELECT CUSTOMER_ID FROM T_WEIXIN_CUSTOMER_GROUP_USER CU WHERE CU.GROUP_ID=? ) ";

        List<String> valList = new ArrayList<String>();
        valList.add(hbid);
        valList.add(group_id);
        if (StringHelper.isNotEmpty(nickname))
        {
            sql += " AND NICKNAME LIKE ? ";
            valList.add("%" + nickname + "%");
        }
        if (StringHelper.isNotEmpty(zj_account))
        {
            sql += " AND ZJ_ACCOUNT LIKE ? ";
            valList.add("%" + zj_account + "%");
        }
        sql += " ORDER BY JOIN_DATE DESC ";
        DBPage page = jdbcTemplate.queryPage(sql, valList.toArray(), curPage, numPerPage);
        return page;
    }

    public DataRow queryHbIdByGroupId(String group_id)
    {
        String sql = "SELECT MA.ID,MA.STATUS,MA.MIN_VALUE,MA.MAX_VALUE,MA.HB_TYPE,MA.UNIT_AMOUNT "
                + "FROM T_WEIXIN_HB_MANAGE MA WHERE MA.GROUP_ID=? ";
        DataRow dataInfo = jdbcTemplate.queryMap(sql, new Object[] {group_id});
        return dataInfo;
    }

    
    /**
     * True only when count is above zero; a query error is logged and treated as "not a member".
     */
    public boolean isCusGroupById(String customer_id, String group_id)
    {
        try
        {
            String sql = "SELECT COUNT(*) FROM T_WEIXIN_CUSTOMER_GROUP_USER GR_USER "
                    + "WHERE GR_USER.CUSTOMER_ID=? AND GR_USER.GROUP_ID=? ";
            int count = jdbcTemplate.queryInt(sql, new Object[] {customer_id, group_id});
            if (count > 0)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            logger.error("判断该用户是否已经在该红包组:", e);   
        }
        return false;
    }

    /**
     * The id from the sequence is written into data before the insert.
     */
    public void addCusGroupRelation(DataRow data)
    {
    	Integer id = Integer.valueOf(getSeqValue("T_WEIXIN_CUSTOMER_GROUP_USER"));
        data.set("id", id);
        jdbcTemplate.insert("T_WEIXIN_CUSTOMER_GROUP_USER", data);
    }

    public void deleteCusGroupRelation(String id)
    {
        // A hard delete of one member row by primary key, unlike deleteHbInfo, which only changes
        // status.
        jdbcTemplate.delete("T_WEIXIN_CUSTOMER_GROUP_USER", "id", id);
    }
   
}
