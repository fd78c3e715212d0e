/*
 * Manages the menu tree of public accounts in T_WEIXIN_MENU on the WEIXIN_DB datasource, along
 * with account listings and a menu log. Each menu row points upward through parent_id. addMenu
 * inserts a row first and then stores the route that getRoute builds by climbing that chain with
 * findParent. The account lists and findMenuTreeByWeixinPk return the same PID, ID and NAME
 * columns, so an account's ID can be passed back in as a parent to list the menus under it.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class MenuService extends BaseService
{
    /**
     * Used only by findMenu, to record a redirect_uri that fails to extract or decode.
     */
    private Logger logger = Logger.getLogger(MenuService.class);

    private final String QUERY_MENU_ID_SQL = "SELECT * FROM T_WEIXIN_MENU WHERE 1=1 AND ID=? ";

    /**
     * Overwrites CHILDRENNUM with the given count instead of adding to it, so the caller must pass
     * the final value.
     */
    private final String UPDATE_PARENT_CHILDRENNUMS_SQL = "UPDATE T_WEIXIN_MENU SET CHILDRENNUM =? WHERE ID=?";

    /**
     * 返回微信JdbcTemplate
     * 
     * @return JdbcTemplate
     */
    private JdbcTemplate getWeixinJdbcTemplate()
    {
        // Builds a new template on every call; nothing is cached between calls.
        return new JdbcTemplate(Constants.WEIXIN_DB);
    }

    public void addMenu(DataRow data) throws Exception
    {
        // The sequence value is the primary key and the default for orderline and menu_key. For
        // example, id 12 gives orderline 12 and menu_key K12.
        String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_MENU");
        data.set("id", id);
        if (StringHelper.isEmpty(data.getString("orderline")))
        {
            data.set("orderline", id);
        }
        if (StringHelper.isEmpty(data.getString("menu_key")))
        {
            data.set("menu_key", "K" + id);
        }
        if (StringHelper.isEmpty(data.getString("material_id")))
        {
            data.set("material_id", "-1");
        }
        // The insert must come before getRoute, because getRoute looks each id up in T_WEIXIN_MENU
        // and would find nothing for the new id.
        this.getWeixinJdbcTemplate().insert("T_WEIXIN_MENU", data);
        // A narrow row is used so the update touches only the route and the defaulted fields.
        // Those values are already filled in, so updateWeixinMenu leaves them as they are.
        DataRow dataRow = new DataRow();
        dataRow.set("id", id);
        dataRow.set("route", this.getRoute(id));
        dataRow.set("menu_key", data.getString("menu_key"));
        dataRow.set("orderline", data.getString("orderline"));
        dataRow.set("material_id", data.getString("material_id"));
        this.updateWeixinMenu(dataRow);

    }

    /**
     * Prepends parent_id values until an id has no row. For example, menu 5 under 3, whose
     * parent_id is P, gives P|3|5. menuId must parse as an int, or parseInt throws.
     */
    public String getRoute(String menuId)
    {
        if (Integer.parseInt(menuId)<=0)
        {
            return "";
        }
        String route = String.valueOf(menuId);
        DataRow data = null;
        while ((data = this.findParent(menuId)) != null)
        {
            menuId = data.getString("parent_id");
            route = String.valueOf(menuId) + "|" + route;
        }
        return route;
    }

    /**
     * 通过菜单id查询该菜单信息
     * 
     * @param MenuId
     * @return
     */
    public DataRow findParent(String MenuId)
    {
        // Loads the row whose own id is MenuId. getRoute reads its parent_id to climb one level,
        // and a null result ends the climb.
        String sql = "select * from t_weixin_menu t where t.id=?";
        return this.getWeixinJdbcTemplate().queryMap(sql, new Object[] { MenuId });
    }

    /**
     * 更新父节点的子节点个数
     * 
     * @param currentNums
     * @param id
     */
    public void updateParentChildrenNums(int currentNums, int id)
    {
        this.getWeixinJdbcTemplate().update(UPDATE_PARENT_CHILDRENNUMS_SQL, new Object[] { currentNums, id });
    }

    /**
     * 依据菜单id查询该菜单信息
     * 
     * @param id
     * @return DataRow
     */
    public DataRow findMenuById(String id)
    {
        return this.getWeixinJdbcTemplate().queryMap(QUERY_MENU_ID_SQL, new Object[] { id });
    }

    public DataRow findMenuInfoByKey(String menuKey, String weixinPk)
    {
        String sql = "select * from t_weixin_menu t where t.menu_key = ? and t.weixin_pk = ?";
        return this.getWeixinJdbcTemplate().queryMap(sql, new Object[] { menuKey, weixinPk });
    }

    /**
     * The inner join drops children whose weixin_pk has no account row. Each result row carries
     * columns from both tables.
     */
    public List<DataRow> findChildrenById(String parentId)
    {
        String sql = "select * from t_weixin_menu a,t_weixin_public_account b  where a.weixin_pk=b.weixin_pk and a.parent_id = ? order by a.orderline";
        return this.getWeixinJdbcTemplate().query(sql, new String[] { parentId });
    }

    /**
     * The caller supplies the id, and no defaults or route are filled in. create_date is stored as
     * a yyyy-MM-dd string.
     */
    public void addWeixinMenu(DataRow dataRow)
    {
        dataRow.set("create_date", DateHelper.formatDate(new Date(), "yyyy-MM-dd"));
        this.getWeixinJdbcTemplate().insert("t_weixin_menu", dataRow);
    }

    /**
     * The row must carry id, because id is both the update key and the source of the defaults.
     */
    public void updateWeixinMenu(DataRow dataRow)
    {
        if (StringHelper.isEmpty(dataRow.getString("orderline")))
        {
            dataRow.set("orderline", dataRow.getString("id"));
        }
        if (StringHelper.isEmpty(dataRow.getString("menu_key")))
        {
            dataRow.set("menu_key", "K" + dataRow.getString("id"));
        }
        if (StringHelper.isEmpty(dataRow.getString("material_id")))
        {
            dataRow.set("material_id", "-1");
        }
        this.getWeixinJdbcTemplate().update("t_weixin_menu", dataRow, "id", dataRow.getString("id"));
    }

    /**
     * Returns a single DataRow even when the account has several menus.
     */
    public DataRow findMenuByWeixinPk(String wexinPk)
    {
        String sql = "SELECT * FROM T_WEIXIN_MENU T WHERE T.WEIXIN_PK=?";
        return this.getWeixinJdbcTemplate().queryMap(sql, new Object[] { wexinPk });
    }

    public String getNextIdValue()
    {
        return this.getSeqValue("t_weixin_menu");
    }

    public void deleteWeixinMenu(String id) throws Exception
    {
        // Deletes only this row. Child rows and the parent's CHILDRENNUM are left unchanged.
        this.getWeixinJdbcTemplate().delete("t_weixin_menu", "id", id);
    }

    /**
     * Each account becomes a root node with PID '0'. Only type 0 accounts and verified type 1
     * accounts are listed.
     */
    public List<DataRow> queryAccountList()
    {
        return this.getWeixinJdbcTemplate()
                .query("SELECT '0' AS PID ,"
                        + "WEIXIN_PK AS ID,"
                        + "ACCOUNT_NAME AS NAME,"
                        + "WEIXIN_PK "
                        + " FROM T_WEIXIN_PUBLIC_ACCOUNT WHERE ACCOUNT_TYPE=0 OR (ACCOUNT_TYPE=1 " + "AND VERIFY=1) ");
    }

    // 查询权限下的微信号
    public List<DataRow> queryAccountList(String userId)
    {
        // Uses the same node shape and account filter as queryAccountList(), limited to accounts
        // the user manages and sorted by ORDERLINE then ID.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT '0' AS PID , ");
        sqlBuffer.append("  WEIXIN_PK AS ID, ");
        sqlBuffer.append("  ACCOUNT_NAME AS NAME, ");
        sqlBuffer.append("  WEIXIN_PK ");
        sqlBuffer.append("  FROM T_WEIXIN_PUBLIC_ACCOUNT ");
        sqlBuffer.append("  WHERE  ");
        sqlBuffer.append("  WEIXIN_PK IN( ");
        sqlBuffer.append("    select WEIXIN_PK from T_WEIXIN_ACCOUNT_MANAGER  T WHERE t.USER_ID = ? ) ");
        sqlBuffer
                .append("  AND (ACCOUNT_TYPE=0 OR (ACCOUNT_TYPE  =1 AND VERIFY =1)) ORDER BY ORDERLINE,ID ");
        return this.getWeixinJdbcTemplate().query(sqlBuffer.toString(), new Object[] { userId });
    }

    public List<DataRow> findMenuTreeByWeixinPk(String weixinpk)
    {
        // The argument is matched against PARENT_ID, so the result is one tree level below it.
        // ISPARENT is 'true' when any row names this one as its parent.
        String sql = "SELECT DISTINCT E.ID ,"
                + "E.PARENT_ID AS PID,"
                + "E.MENU_NAME AS NAME,"
                + "CASE WHEN (SELECT COUNT(*) NUMT FROM T_WEIXIN_MENU T1 WHERE T1.PARENT_ID = E.ID) >  0 THEN 'true' ELSE 'false' END AS ISPARENT,"
                + "E.WEIXIN_PK,E.ORDERLINE FROM T_WEIXIN_MENU E WHERE E.PARENT_ID = ? ORDER BY E.ORDERLINE,E.ID ";
        return this.getWeixinJdbcTemplate().query(sql, new Object[] { weixinpk });
    }

    /**
     * Each non-empty argument appends its clause and its parameter together, which keeps
     * placeholders and values in the same order. When all three are empty, every menu is returned.
     */
    public List findMenu(String menuid, String menu_key, String weixin_pk)
    {
        StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_MENU T  WHERE 1=1 ");
        List param = new ArrayList();
        if (StringHelper.isNotEmpty(menuid))
        {
            sql.append(" AND T.ID=? ");
            param.add(menuid);
        }
        if (StringHelper.isNotEmpty(weixin_pk))
        {
            sql.append(" AND T.WEIXIN_PK = ? ");
            param.add(weixin_pk);
        }
        if (StringHelper.isNotEmpty(menu_key))
        {
            // The parenthesis keeps the optional OR alternative inside the key test, so it cannot
            // bypass the id and account filters.
            sql.append(" AND (T.MENU_KEY = ? ");
            param.add(menu_key);
            try
            {
                // 网页授权链接：另按其中解码后的redirect_uri匹配
                if (menu_key.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?appid="))
                {
                    String start = "&redirect_uri=";
                    String end = "&response_type=code";
                    menu_key = menu_key.substring(menu_key.indexOf(start) + start.length(), menu_key.indexOf(end));
                    menu_key = URLDecoder.decode(menu_key, "UTF-8");
                    sql.append(" OR T.MENU_KEY = ? ");
                    param.add(menu_key);
                }
            }
            catch (Exception e)
            {
                // A failure here happens before the OR clause and its parameter are added. The
                // query then stays balanced and matches the exact key only.
                logger.error("", e);
            }
            sql.append(" ) ");
        }
        sql.append(" ORDER BY T.ORDERLINE,T.ID ");
        return this.getWeixinJdbcTemplate().query(sql.toString(), param.toArray());
    }

    public void addMenuLog(DataRow data)
    {
        data.set("id", this.getSeqValue("SEQ_T_WEIXIN_MENU_LOG"));
        this.getWeixinJdbcTemplate().insert("T_WEIXIN_MENU_LOG", data);
    }
}
