/*
 * Finds custom menus by menuid, menu_key and weixin_pk through MenuService.findMenu and returns
 * the matching list. An empty match still reports success with no result; exceptions are logged
 * and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.MenuService;

import java.util.List;

import org.apache.log4j.Logger;

/**
* @param 函数名称 查询微信菜单
* @param 功能描述 查询微信自定义菜单
* @param 参数说明<br>
* <table>
*  <tr><td>menuid</td><td>菜单id</td></tr>
*  <tr><td>weixin_pk</td><td>所在分组</td></tr>
*  <tr><td>menu_key</td><td>菜单key值</td></tr>
* </table>          
*/
public class Function1002805 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002805.class);
	
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();		
		String menuid = this.getStrParameter("menuid");
		String weixin_pk = this.getStrParameter("weixin_pk");
		String menu_key = this.getStrParameter("menu_key");
		try {
			MenuService menuService = new MenuService();
			// findMenu takes menu_key second and weixin_pk last, not the order in which the
			// parameters are read.
			List menu = menuService.findMenu(menuid, menu_key, weixin_pk);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("微信菜单查询成功");
			// A null or empty list leaves the result unset.
			if(menu != null && menu.size() > 0){
				resultVo.setResult(menu);
			}
			return resultVo;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
	}
}
