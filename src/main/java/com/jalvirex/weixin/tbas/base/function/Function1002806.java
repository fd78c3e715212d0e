/*
 * Records one menu click by copying every request parameter into a row and handing it to
 * MenuService.addMenuClick. A true return yields error 0. A false return raises error 99, which is
 * logged and rethrown like any other exception.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.MenuService;

import org.apache.log4j.Logger;

/**
* @param 函数名称 保存微信菜单点击统计信息
* @param 功能描述  保存微信菜单点击统计信息
* @param 参数说明<br>
* <table>
*  <tr><td>class_name</td><td>类名</td></tr>
*  <tr><td>object_name</td><td>对象名</td></tr>
*  <tr><td>public_src</td><td>公众号</td></tr>
*  <tr><td>function_id</td><td>功能号</td></tr>
*  <tr><td>login_type</td><td>登录类型</td></tr>
*  <tr><td>open_id</td><td>用户标识</td></tr>
*  <tr><td>menuid</td><td>菜单外部ID</td></tr>
*  <tr><td>menuname</td><td>点击的菜单名称</td></tr>
*  <tr><td>send_time</td><td>信息发送时间</td></tr>
*  <tr><td>recive_time</td><td>消息接收时间</td></tr>
*  <tr><td>outputContent</td><td>输出内容</td></tr>
* </table>          
*/
public class Function1002806 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002806.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		DataRow menustat = new DataRow();
		// The whole parameter map is stored as it arrives, so the row holds exactly the keys the
		// caller sent, including routing ones such as class_name when present.
		menustat.putAll(this.getArrayParameter());
		try {
			MenuService menuService = new MenuService();
			boolean flag = menuService.addMenuClick(menustat);
			// Only a false return from addMenuClick counts as failure; an exception from the
			// service goes to the second catch.
			if(!flag){
				throw new InvokeException(getErrorNo(99), "微信菜单点击统计保存数据出错");
			}
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("微信菜单点击统计保存成功");
			return resultVo;
		} catch (InvokeException e) {
			logger.error("", e);
			throw e;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
	}
}
