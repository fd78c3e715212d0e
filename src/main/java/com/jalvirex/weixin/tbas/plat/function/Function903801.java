/*
 * Deletes one menu entry by id and records the outcome in the menu operation log. The row is
 * loaded first, and two kinds of fixed top node are refused and return early without any log row.
 * A missing row yields a failure result and a state 3 log entry instead of an exception.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MenuService;

public class Function903801 extends WeixinTBASFunction {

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

            MenuService menuService = new MenuService();
            DataRow menu = menuService.findMenuById(id);

            DataRow writelog = new DataRow();

            if (menu != null) {

                //指定一级节点不允许删除
                if("0".equalsIgnoreCase(menu.getString("parent_id")) && StringHelper.isEmpty(menu.getString("route")) && "0".equalsIgnoreCase(menu.getString("menu_key")) && StringHelper.isEmpty(menu.getString("menu_type"))){
                    result.setErrorNo(getErrorNo(1));
                    result.setErrorMsg("该节点不能删除");

                    // Returning here skips addMenuLog, so refused deletions leave no log entry.
                    return result;
                }

                //指定一级节点不允许删除
                if("1".equalsIgnoreCase(menu.getString("parent_id")) && StringHelper.isEmpty(menu.getString("route")) && "0".equalsIgnoreCase(menu.getString("menu_key")) && StringHelper.isEmpty(menu.getString("menu_type"))){
                    result.setErrorNo(getErrorNo(2));
                    result.setErrorMsg("公众账号节点不能删除");

                    return result;
                }

                // 操作日志
                writelog.set("state", 2);
                // The remark is built from the loaded row before the delete runs, while the name
                // is still available.
                writelog.set("remark", "菜单[" + menu.getString("menu_name") + "]已删除");

                menuService.deleteWeixinMenu(id);

                result.setErrorNo(0);
                result.setErrorMsg("菜单[" + menu.getString("menu_name") + "]删除成功,但需要发布才能更新到微信客户端。");

            } else {
                writelog.set("state", 3);
                writelog.set("remark", "删除菜单失败！");

                result.setErrorNo(getErrorNo(3));
                result.setErrorMsg("删除菜单失败！");
            }

            // Set in both branches: type 2 marks a delete in the log whatever the state.
            writelog.set("type", 2);
            writelog.set("create_by", create_by);
            writelog.set("weixinpk", weixinpk);

            menuService.addMenuLog(writelog);

        } catch (Exception ex) {
            throw ex;
        }

        return result;
    }

}
