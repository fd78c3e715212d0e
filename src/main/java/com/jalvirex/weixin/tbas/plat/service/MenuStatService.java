/*
 * Ranks menus by how many T_WEIXIN_MENU_STAT rows each has, with an optional account and
 * date-range filter. Rows come back with menu id as VALUE, menu name as NAME and the count as
 * COUNT_NUM, highest count first.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.List;

public class MenuStatService extends BaseService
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

    public List menuStatList(String weixinPK, String startDate, String endDate)
    {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("SELECT DISTINCT A.*,B.MENU_NAME AS NAME FROM "
                + "(SELECT T.MENU_ID AS VALUE,COUNT(*) AS COUNT_NUM FROM T_WEIXIN_MENU_STAT T WHERE 1=1");
        List argList = new ArrayList();
        if (StringHelper.isNotEmpty(weixinPK))
        {
            strBuf.append(" AND T.PUBLIC_WEIXIN_PK=?");
            argList.add(weixinPK);
        }
        if (StringHelper.isNotEmpty(startDate))
        {
            strBuf.append(" AND T.CREATE_DATE >= ?");
            // The date bounds are widened to whole days, from 00:00:00 on startDate to 23:59:59 on
            // endDate, so both ends are inclusive.
            argList.add(startDate + " 00:00:00");
        }
        if (StringHelper.isNotEmpty(endDate))
        {
            strBuf.append(" AND T.CREATE_DATE <= ?");
            argList.add(endDate + " 23:59:59");
        }
        strBuf.append(" GROUP BY T.MENU_ID) A,T_WEIXIN_MENU B WHERE A.VALUE=B.ID ");
        if (StringHelper.isNotEmpty(weixinPK))
        {
            strBuf.append(" AND B.WEIXIN_PK =?");
            // weixinPK is bound a second time, after the dates, because its placeholder follows
            // them in the SQL.
            argList.add(weixinPK);
        }
        strBuf.append(" ORDER BY A.COUNT_NUM DESC");
        return this.getWeixinJdbcTemplate().query(strBuf.toString(), argList.toArray());
    }
}
