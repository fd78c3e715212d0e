/*
 * Queries global commands for an account with OrderService.queryGlobalCmd, filtered by material_id
 * and is_hide, and returns any matches. Success is reported with error 0 whether or not anything
 * matched; exceptions are logged and rethrown.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.OrderService;

import java.util.List;

import org.apache.log4j.Logger;

/** 
* @param 函数名称   查询微信全局指令 
* @param 功能描述 查询微信全局指令
* @param 参数说明<br>
* <table> 
*  <tr><td>material_id</td><td>素材id</td></tr> 
*  <tr><td>weixin_pk</td><td>所在分组</td></tr>
*  <tr><td>is_hide</td><td>是否隐藏</td></tr>
* </table>   
*/
public class Function1002807 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002807.class);
	
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();		
		String material_id = this.getStrParameter("material_id");
		String weixin_pk = this.getStrParameter("weixin_pk");
		String is_hide = this.getStrParameter("is_hide");
		try {
			OrderService orderService = new OrderService();
			// queryGlobalCmd takes weixin_pk first, then material_id and is_hide, unlike the order
			// of reading.
			List order = orderService.queryGlobalCmd(weixin_pk, material_id, is_hide);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询微信全局指令成功");
			// A null or empty list leaves the result unset, though the message still says the
			// query succeeded.
			if(order != null && order.size() > 0){
				resultVo.setResult(order);
			}
			return resultVo;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		} 
	}

}
