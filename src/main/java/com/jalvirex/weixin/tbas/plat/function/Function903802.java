/*
 * Updates an existing menu entry from request parameters and logs the outcome. The account's own
 * node, whose id equals weixin_pk, is refused first; then the key-uniqueness rule for types "0"
 * and "2" is applied. The loaded row is modified in place and passed whole to updateWeixinMenu. A
 * missing row is reported as a failure result with a state 3 log entry rather than thrown.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MenuService;

public class Function903802 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();

        try {
            String id = getStrParameter("id");
            // 操作日志
            String weixinpk = getStrParameter("weixin_pk");
            String create_by = getStrParameter("login_id");
            String menu_name = getStrParameter("menu_name");
            String orderline = getStrParameter("orderline");
            String menu_type = getStrParameter("menu_type");
            String menu_key = getStrParameter("menu_key");
            String menu_link = getStrParameter("menu_link");
            String material_id = getStrParameter("material_id");
            String catalog_id=getStrParameter("catalog_id");
            int artical_num=getIntParameter("artical_num");
            //是否静默授权
            String isoauth = getStrParameter("isoauth");

            MenuService menuService = new MenuService();
            DataRow menu = menuService.findMenuById(id);

            DataRow writelog = new DataRow();

            //指定一级节点不允许更新
            if(id.equalsIgnoreCase(weixinpk)){
                throw new InvokeException(getErrorNo(1), "公众账号节点不能修改");
            }

            if (menu != null) {
                if("0".equalsIgnoreCase(menu_type) || "2".equalsIgnoreCase(menu_type)){
                    if(StringHelper.isNotEmpty(menu_key)){
                        DataRow tmp = menuService.findMenuInfoByKey(menu_key, weixinpk);
                        // A hit on the same id is the row being edited, so keeping an unchanged
                        // key is allowed; only a different menu holding the key is a conflict.
                        if(tmp != null && !tmp.getString("id").equalsIgnoreCase(menu.getString("id"))){
                            throw new InvokeException(getErrorNo(2), "修改微信菜单失败，菜单key重复");
                        }
                    }
                }

                menu.set("menu_name", menu_name);
                menu.set("orderline", orderline);
                menu.set("menu_type", menu_type);
                // The key is set for every type from whatever was sent, even an empty value; type
                // "1" then replaces it with the link.
                menu.set("menu_key", menu_key);
                if("1".equalsIgnoreCase(menu_type)){
                    if(StringHelper.isEmpty(menu_link)){
                        throw new InvokeException(getErrorNo(6), "请填写链接地址！");
                    }
                    menu.set("menu_key", menu_link);

                    if(StringHelper.isNotEmpty(isoauth)){
                        menu.set("isoauth", "1");
                    }else{
                        menu.set("isoauth", "0");
                    }

                }else if("2".equalsIgnoreCase(menu_type)){
                    // 文章数限制在1到8之间
                    if(artical_num <= 0){
                        // Same clamping as on add: -3 becomes 1, 20 becomes 8.
                        artical_num = 1;
                    }else if(artical_num > 8){
                        artical_num = 8;
                    }
                    // Fields belonging to other types are not cleared, so a menu moved from type
                    // "2" to "1" keeps its artical_num and catalog_id in the row.
                    menu.set("artical_num", artical_num);
                    menu.set("catalog_id", catalog_id); // 文章目录
                }
                menu.set("material_id", material_id);

                menuService.updateWeixinMenu(menu);

                // 操作日志
                writelog.set("state", 2);
                writelog.set("remark", "修改菜单[" + menu_name + "]成功！");

                result.setErrorNo(0);
                result.setErrorMsg("修改菜单[" + menu_name + "]成功,但需要发布才能更新到微信客户端。");

            } else {
                writelog.set("state", 3);
                writelog.set("remark", "修改菜单失败！");

                result.setErrorNo(getErrorNo(4));
                result.setErrorMsg("修改失败！");
            }

            // Type 3 marks an update in the log.
            writelog.set("type", 3);
            writelog.set("create_by", create_by);
            writelog.set("weixinpk", weixinpk);

            menuService.addMenuLog(writelog);

        } catch (Exception ex) {
            throw ex;
        }

        return result;
    }

}
