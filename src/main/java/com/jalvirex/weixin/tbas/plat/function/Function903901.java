/*
 * Adds one menu node under a public-account node. It reads the request parameters and rejects, in
 * order, a missing parent, a duplicate key for menu types "0" and "2", a parent whose route is
 * already three pieces deep, and a parent whose child list is full. It then builds a DataRow and
 * hands it to MenuService.addMenu. All lookups and the insert share one MenuService created inside
 * the try block. Any exception is logged and rethrown unchanged, so callers see the
 * InvokeException codes from getErrorNo(1) to getErrorNo(6).
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MenuService;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 添加公众账号节点菜单
 */
public class Function903901 extends WeixinTBASFunction {

    private static final Logger logger = Logger.getLogger(Function903901.class);
    
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();

        String parent_id = getStrParameter("parent_id");
        String menu_name = getStrParameter("menu_name");
        String orderline = getStrParameter("orderline");
        String menu_type = getStrParameter("menu_type");
        String menu_key = getStrParameter("menu_key");
        String menu_link = getStrParameter("menu_link");
        // Unlike the other parameters, material_id is read with a fallback of "0", and that value
        // is stored as is for every menu type.
        String material_id = getStrParameter("material_id","0");
        String weixin_pk = getStrParameter("weixin_pk");

        String catalog_id = getStrParameter("catalog_id");
        // artical_num is used only for type "2" menus, where it is clamped below.
        int artical_num = getIntParameter("artical_num");
        
        // Only whether isoauth is empty matters: any non-empty value stores "1", and an empty or
        // missing one stores "0".
        String isoauth = getStrParameter("isoauth");

        try {

            MenuService service = null;
            // The parent check runs before any service call, so a request without parent_id never
            // touches the database.
            if(StringHelper.isEmpty(parent_id)){
                throw new InvokeException(getErrorNo(1),"请选择公众账号节点添加");
            }

            service = new MenuService();
            //增加检测菜单KEY是否重复
            if (("0".equalsIgnoreCase(menu_type) || "2".equalsIgnoreCase(menu_type)) && StringHelper.isNotEmpty(menu_key)) {
                // Only types "0" and "2" with a non-empty key are looked up against existing menus
                // of the same weixin_pk. A type "1" menu stores its link in menu_key and skips
                // this check.
                DataRow tmp = service.findMenuInfoByKey(menu_key, weixin_pk);
                if (tmp != null) {
                    throw new InvokeException(getErrorNo(2),"添加微信菜单失败，菜单key重复");
                }
            }

            // If the parent row is not found, parentRoute stays null and the depth check below is
            // skipped.
            DataRow parent = service.findMenuById(parent_id);
            String parentRoute = null;
            if(parent != null){
                parentRoute = parent.getString("route");
            }
            if (StringHelper.isNotEmpty(parentRoute)) {
                String[] routeStrs = StringHelper.split(parentRoute, "|");
                // For example, a parent route that splits into three pieces is already at the
                // second level, so a child would make a third level and is refused.
                if (routeStrs.length >= 3) {
                    throw new InvokeException(getErrorNo(3),"添加微信菜单失败，菜单最多支持二级");
                }
            }

            //控制一级菜单最多为3个、二级菜单最多为5个
            List menulList = service.findChildrenById(parent_id);
            // The limit is taken from the route of the first existing child. With no children,
            // nothing is limited. A two-piece child route means first-level menus: with three
            // already present, the fourth is refused. A three-piece route means second-level
            // menus, capped at five.
            if (menulList != null && menulList.size() > 0) {
                DataRow tmp = (DataRow)menulList.get(0);
                String[] routeStrs = StringHelper.split(tmp.getString("route"), "|");
                if (routeStrs.length == 2 ) {
                    if (menulList.size() >= 3) {
                        throw new InvokeException(getErrorNo(4),"添加微信菜单失败，一级菜单最多为3个");
                    }
                } else if (routeStrs.length == 3) {
                    if (menulList.size() == 5) {
                        throw new InvokeException(getErrorNo(5),"添加微信菜单失败，二级菜单最多为5个");
                    }
                }
            }

            DataRow data = new DataRow();
            data.set("parent_id", parent_id);
            data.set("menu_name", menu_name);
            data.set("orderline", orderline);
            data.set("menu_type", menu_type);
            if(StringHelper.isNotEmpty(menu_key)){
				data.set("menu_key", menu_key);
			}
            if("1".equalsIgnoreCase(menu_type)){
				if(StringHelper.isEmpty(menu_link)){
					throw new InvokeException(getErrorNo(6),"链接地址不能为空！");
				} else if(!menu_link.startsWith("http://") && !menu_link.startsWith("https://")){
					throw new InvokeException(getErrorNo(6),"链接地址必须以http://或者https://开头！");
				}
				data.set("menu_key", menu_link);
				if(StringHelper.isNotEmpty(isoauth)){
					data.set("isoauth", "1");
				}else{
					data.set("isoauth", "0");
				}
			}else if ("2".equalsIgnoreCase(menu_type)) {
                // The count is clamped into 1..8: for example, 0 becomes 1, 12 becomes 8, and 5
                // stays 5.
                if (artical_num <= 0) {
                    artical_num = 1;
                } else if (artical_num > 8) {
                    artical_num = 8;
                }

                data.set("artical_num", artical_num);
                data.set("catalog_id", catalog_id);
            }
            data.set("material_id", material_id);
            data.set("weixin_pk", weixin_pk);
            // create_date holds only the day, in yyyy-MM-dd form.
            data.set("create_date", DateHelper.formatDate(new Date(), "yyyy-MM-dd"));

            service.addMenu(data);

            result.setErrorNo(0);
            // The message tells the user to publish the menu, because addMenu only stores it.
            result.setErrorMsg("添加菜单[" + menu_name + "]成功,但需要发布才能更新到微信客户端。");

        } catch (Exception ex) {
            logger.error("", ex);
            throw ex;
        }
        return result;
    }

}
