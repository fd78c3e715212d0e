/*
 * Deletes a WeChat menu entry by id after loading it with MenuService.findMenuById. Two structural
 * nodes are refused: the root, with parent_id "0", and a public account node, with parent_id "1".
 * Each is recognised by an empty route, a menu_key of "0" and an empty menu_type. Other menus are
 * deleted with a reply saying they must be published, and an unknown id gives getErrorNo(3).
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.MenuService;

/**
 * 删除微信菜单
 */
public class Function903962 extends WeixinTBASFunction {

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
        ResultVo result = new ResultVo();
        
        try {
        	String id = getStrParameter("id");
            MenuService menuService = new MenuService();
            
            DataRow menu = menuService.findMenuById(id);
            if(menu !=null){
            	// Example: parent_id "0", empty route, menu_key "0" and empty menu_type return
            	// getErrorNo(1) before any delete. If menu_key were "abc" this check would fail
            	// and deletion would go ahead.
            	if("0".equalsIgnoreCase(menu.getString("parent_id"))
            			&& StringHelper.isEmpty(menu.getString("route"))
            			&& "0".equalsIgnoreCase(menu.getString("menu_key"))
            			&& StringHelper.isEmpty(menu.getString("menu_type"))){
            		result.setErrorNo(this.getErrorNo(1));
            		result.setErrorMsg("该节点不能删除！");
            		return result;
            	}
            	
            	// Same test with parent_id "1", rejected with getErrorNo(2). Both checks return
            	// early, so deleteWeixinMenu is never reached for these nodes.
            	if("1".equalsIgnoreCase(menu.getString("parent_id"))
            			&& StringHelper.isEmpty(menu.getString("route"))
            			&& "0".equalsIgnoreCase(menu.getString("menu_key"))
            			&& StringHelper.isEmpty(menu.getString("menu_type"))){
            		result.setErrorNo(this.getErrorNo(2));
            		result.setErrorMsg("公众账号节点不能删除!");
            		return result;
            	}
            	
            	menuService.deleteWeixinMenu(id);
            	result.setErrorNo(0);
            	// menu_name comes from the row loaded before the delete, so the message can still
            	// name the removed menu.
            	result.setErrorMsg("菜单["+menu.getString("menu_name")+"]删除成功,但需要发布才能更新到微信客户端。");
            }else {
            	result.setErrorNo(this.getErrorNo(3));
        		result.setErrorMsg("删除菜单失败！");
            }
            
            return  result;
        } catch (Exception ex) {
            throw ex;
        }
    }

}
