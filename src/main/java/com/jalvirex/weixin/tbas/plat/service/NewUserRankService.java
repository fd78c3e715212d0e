/*
 * Ranks public accounts by customer counts, returning NAME and COUNT_NUM rows in descending order
 * of count. findNewUserRank counts STATE 0 customers by JOIN_DATE. findBindingUserRank counts
 * STATE 0 customers with a non-null ZJ_ACCOUNT by BINDING_DATE.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.List;

public class NewUserRankService extends BaseService
{

    /**
     * 获取数据库操作模板对象
     * 
     * @return
     */
    private JdbcTemplate getWeixinJdbcTemplate()
    {
        return new JdbcTemplate(Constants.WEIXIN_DB);
    }

    /**
     * An empty startDate or endDate leaves that side of the range open. A given date is padded to
     * cover its whole day.
     */
    public List findNewUserRank(String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("SELECT  B.ACCOUNT_NAME NAME, COUNT(*) COUNT_NUM FROM  T_WEIXIN_CUSTOMER A,"
                + " T_WEIXIN_PUBLIC_ACCOUNT B WHERE A.PUBLIC_WEIXIN_PK = B.WEIXIN_PK AND A.STATE=0 ");
        List argList = new ArrayList();
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND A.JOIN_DATE >= ?");
            argList.add(startDate + " 00:00:00");
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND A.JOIN_DATE <= ?");
            argList.add(endDate + " 23:59:59");
        }
        // Grouping by the account key as well as the name keeps two accounts that share a name as
        // separate rows.
        strBuf.append(" GROUP BY A.PUBLIC_WEIXIN_PK, B.ACCOUNT_NAME ORDER BY  COUNT_NUM DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(),argList.toArray());
    }

    /**
     * The range applies to BINDING_DATE, so a customer who joined earlier still counts if the
     * binding falls inside it.
     */
    public List findBindingUserRank(String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("SELECT  B.ACCOUNT_NAME AS NAME, COUNT(*) COUNT_NUM FROM  T_WEIXIN_CUSTOMER A"
                + ", T_WEIXIN_PUBLIC_ACCOUNT B WHERE A.PUBLIC_WEIXIN_PK = B.WEIXIN_PK"
                + " AND A.STATE=0 AND A.ZJ_ACCOUNT IS NOT NULL");
        List argList = new ArrayList();
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND A.BINDING_DATE >= ?");
            argList.add(startDate + " 00:00:00");
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND A.BINDING_DATE <= ?");
            argList.add(endDate + " 23:59:59");
        }
        strBuf.append(" GROUP BY A.PUBLIC_WEIXIN_PK,B.ACCOUNT_NAME ORDER BY  COUNT_NUM DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }
}
