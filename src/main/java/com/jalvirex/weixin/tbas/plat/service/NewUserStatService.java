/*
 * Reads per-day statistics rows from T_WEIXIN_CUSTOMER_STAT for one account, with an optional
 * inclusive STAT_DATE range, newest first. findCustomerSet returns whole rows. Each other method
 * returns one metric as VALUE (SERI_NUM), NAME (STAT_DATE) and COUNT_NUM rows, and they differ
 * only in which column feeds COUNT_NUM. weixinPk is always the first bound value, and the dates
 * follow in the order their clauses are appended.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.List;

public class NewUserStatService extends BaseService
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

    public List findCustomerSet(String weixinPk, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer("SELECT * FROM T_WEIXIN_CUSTOMER_STAT T WHERE T.WEIXIN_PK=?  ");
        List argList = new ArrayList();
        // Added before any date so that it lines up with the WEIXIN_PK placeholder in the base
        // query. A null weixinPk matches no rows, because a comparison with NULL is never true in
        // SQL.
        argList.add(weixinPk);
        if (StringHelper.isNotEmpty(startDate))
        {
            // The dates are compared as passed, with no time of day added, so a startDate equal to
            // endDate returns just that day's rows.
            strBuf.append(" AND T.STAT_DATE>=? ");
            argList.add(startDate);
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.STAT_DATE<=? ");
            argList.add(endDate);
        }
        strBuf.append("ORDER BY T.STAT_DATE DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }

    /**
     * COUNT_NUM carries SUBSCRIBE_NUM for each stat day.
     */
    public List findSubscrideNum(String weixinPk, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE ,STAT_DATE AS NAME "
                + ",SUBSCRIBE_NUM AS COUNT_NUM FROM T_WEIXIN_CUSTOMER_STAT T WHERE T.WEIXIN_PK=?  ");
        List argList = new ArrayList();
        argList.add(weixinPk);
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND T.STAT_DATE>=? ");
            argList.add(startDate);
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.STAT_DATE<=? ");
            argList.add(endDate);
        }
        strBuf.append("ORDER BY T.STAT_DATE DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }

    /**
     * Same series shape as findSubscrideNum, with UNSUBSCRIBE_NUM in COUNT_NUM.
     */
    public List findUNSubscrideNum(String weixinPk, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE ,STAT_DATE AS NAME "
                + ",UNSUBSCRIBE_NUM AS COUNT_NUM FROM T_WEIXIN_CUSTOMER_STAT T WHERE T.WEIXIN_PK=?  ");
        List argList = new ArrayList();
        argList.add(weixinPk);
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND T.STAT_DATE>=?");
            argList.add(startDate);
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.STAT_DATE<=? ");
            argList.add(endDate);
        }
        strBuf.append("ORDER BY T.STAT_DATE DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }

    /**
     * NET_SUBSCRIBE_NUM is read as stored. No subtraction of the subscribe and unsubscribe columns
     * happens here.
     */
    public List findNetSubscrideNum(String weixinPk, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE ,STAT_DATE AS NAME "
                + ",NET_SUBSCRIBE_NUM AS COUNT_NUM FROM T_WEIXIN_CUSTOMER_STAT T WHERE T.WEIXIN_PK=? "
                + " ");
        List argList = new ArrayList();
        argList.add(weixinPk);
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND T.STAT_DATE>=? ");
            argList.add(startDate);
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.STAT_DATE<=? ");
            argList.add(endDate);
        }
        strBuf.append("ORDER BY T.STAT_DATE DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }

    /**
     * TOTAL_NUM for each day. With both dates empty, the account's whole history is returned.
     */
    public List findTotalNum(String weixinPk, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE ,STAT_DATE AS NAME "
                + ",TOTAL_NUM AS COUNT_NUM FROM T_WEIXIN_CUSTOMER_STAT T WHERE T.WEIXIN_PK=?  ");
        List argList = new ArrayList();
        argList.add(weixinPk);
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND T.STAT_DATE>=?");
            argList.add(startDate);
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.STAT_DATE<=? ");
            argList.add(endDate);
        }
        strBuf.append("ORDER BY T.STAT_DATE DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }

    /**
     * BINDING_NUM for each day, in the same VALUE, NAME, COUNT_NUM shape.
     */
    public List findBindingNum(String weixinPk, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE ,STAT_DATE AS NAME "
                + ",BINDING_NUM  AS COUNT_NUM FROM T_WEIXIN_CUSTOMER_STAT T WHERE T.WEIXIN_PK=?  ");
        List argList = new ArrayList();
        argList.add(weixinPk);
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND T.STAT_DATE>=?");
            argList.add(startDate);
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.STAT_DATE<=? ");
            argList.add(endDate);
        }
        strBuf.append("ORDER BY T.STAT_DATE DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }

    /**
     * UNBINDING_NUM for each day. An empty startDate or endDate drops that bound.
     */
    public List findUNBindingNum(String weixinPk, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE ,STAT_DATE AS NAME "
                + ",UNBINDING_NUM  AS COUNT_NUM FROM T_WEIXIN_CUSTOMER_STAT T WHERE T.WEIXIN_PK=?  ");
        List argList = new ArrayList();
        argList.add(weixinPk);
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND T.STAT_DATE>=?");
            argList.add(startDate);
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.STAT_DATE<=? ");
            argList.add(endDate);
        }
        strBuf.append("ORDER BY T.STAT_DATE DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }

    /**
     * NET_BINDING_NUM is taken as stored, not derived from the binding and unbinding columns.
     */
    public List findNetBindingNum(String weixinPk, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE ,STAT_DATE AS NAME "
                + ",NET_BINDING_NUM  AS COUNT_NUM FROM T_WEIXIN_CUSTOMER_STAT T WHERE T.WEIXIN_PK=?  ");
        List argList = new ArrayList();
        argList.add(weixinPk);
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND T.STAT_DATE>=?");
            argList.add(startDate);
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.STAT_DATE<=? ");
            argList.add(endDate);
        }
        strBuf.append("ORDER BY T.STAT_DATE DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }

    /**
     * TOTAL_BINDING_NUM for each day. Because rows come newest first, the first row holds the
     * latest figure in the range.
     */
    public List findTotalBindingNum(String weixinPk, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer("SELECT SERI_NUM AS VALUE ,STAT_DATE AS NAME "
                + ",TOTAL_BINDING_NUM  AS COUNT_NUM FROM T_WEIXIN_CUSTOMER_STAT T "
                + " WHERE T.WEIXIN_PK=?  ");
        List argList = new ArrayList();
        argList.add(weixinPk);
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND T.STAT_DATE>=?");
            argList.add(startDate);
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.STAT_DATE<=? ");
            argList.add(endDate);
        }
        strBuf.append("ORDER BY T.STAT_DATE DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }
}
